// Stand-in for Firebase Auth's backend: runs a request and completes its task with the answer.
package c.d.b.c.j.j;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class kg
{
    public <T> Task<T> a(yi<T> request)
    {
        try
        {
            return Tasks.forResult(request.run());
        }
        catch (RuntimeException e)
        {
            return Tasks.forException(e);
        }
    }
}
