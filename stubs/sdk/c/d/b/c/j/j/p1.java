// Stand-in for Google Play services' Tasks helpers: O makes a completed task, l runs a callable on
// an executor and completes its task with the answer.
package c.d.b.c.j.j;

import c.d.b.c.p.i_2;
import c.d.b.c.p.j;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class p1
{
    private p1()
    {
    }

    public static <T> i_2<T> O(T result)
    {
        j<T> source = new j<T>();
        source.setResult(result);
        return source.a;
    }

    public static <T> i_2<T> l(Executor executor, Callable<T> callable)
    {
        j<T> source = new j<T>();
        executor.execute(() -> {
            try
            {
                source.setResult(callable.call());
            }
            catch (Exception e)
            {
                source.setException(e);
            }
        });
        return source.a;
    }
}
