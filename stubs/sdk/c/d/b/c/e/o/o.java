// Stand-in for Google Play services' conversion of a pending result into a Task: a failed status
// fails the task with an exception carrying the status code and message.
package c.d.b.c.e.o;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.function.Function;

public final class o
{
    private o()
    {
    }

    public static <R extends Result, T> Task<T> a(c.d.b.c.e.m.o.m<R> pending, Function<R, T> converter)
    {
        TaskCompletionSource<T> source = new TaskCompletionSource<T>();
        pending.a.e(result -> {
            if (result.getStatus().isSuccess())
                source.setResult(converter.apply(result));
            else
                source.setException(new RuntimeException(result.getStatus().getStatusCode() + ": " + CommonStatusCodes.getStatusCodeString(result.getStatus().getStatusCode())));
        });
        return source.getTask();
    }
}
