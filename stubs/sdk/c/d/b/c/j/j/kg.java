// Stand-in for Firebase Auth's backend: runs a request and completes its task with the answer.
package c.d.b.c.j.j;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class kg
{
    public <T> Task<T> a(yi<T> request)
    {
        TaskCompletionSource<T> source = new TaskCompletionSource<T>();
        try
        {
            source.setResult(request.run());
        }
        catch (RuntimeException e)
        {
            source.setException(e);
        }
        return source.getTask();
    }
}
