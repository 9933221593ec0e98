// Stand-in for Google Play services' Task: completes once with a result or an exception; listeners
// and continuations run on completion, on the executor they were given (the main thread when none
// was); p() rethrows a failure.
package c.d.b.c.p;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class i_2<T>
{
    /** What p() throws for a failed task; continuations unwrap it to the cause. */
    public static class Failure extends RuntimeException
    {
        Failure(Exception cause)
        {
            super(cause.getMessage(), cause);
        }
    }

    private boolean m_complete = false;
    private T m_result;
    private Exception m_exception;
    private final List<Runnable> m_waiting = new ArrayList<Runnable>();

    void complete(T result, Exception exception)
    {
        List<Runnable> waiting;
        synchronized (this)
        {
            if (m_complete)
                throw new IllegalStateException("Task is already complete");
            m_complete = true;
            m_result = result;
            m_exception = exception;
            waiting = new ArrayList<Runnable>(m_waiting);
            m_waiting.clear();
        }
        for (Runnable runnable : waiting)
            runnable.run();
    }

    private void whenComplete(Executor executor, Runnable runnable)
    {
        Runnable dispatch = () -> executor.execute(runnable);
        synchronized (this)
        {
            if (!m_complete)
            {
                m_waiting.add(dispatch);
                return;
            }
        }
        dispatch.run();
    }

    public synchronized boolean t()
    {
        return m_complete && m_exception == null;
    }

    public synchronized Exception o()
    {
        return m_exception;
    }

    public synchronized T p()
    {
        if (!m_complete)
            throw new IllegalStateException("Task is not yet complete");
        if (m_exception != null)
            throw new Failure(m_exception);
        return m_result;
    }

    public i_2<T> c(d_2<T> listener)
    {
        whenComplete(k.a, () -> listener.onComplete(this));
        return this;
    }

    /** Like c, for a listener bound to an activity. */
    public i_2<T> b(android.app.Activity activity, d_2<T> listener)
    {
        return c(listener);
    }

    /** Completes the task with a result. */
    public void x(T result)
    {
        complete(result, null);
    }

    /** Completes the task with a failure. */
    public void w(Exception exception)
    {
        complete(null, exception);
    }

    public i_2<T> j(Executor executor, f_2<? super T> listener)
    {
        whenComplete(executor, () -> {
            if (t())
                listener.onSuccess(m_result);
        });
        return this;
    }

    public i_2<T> g(Executor executor, e_2 listener)
    {
        whenComplete(executor, () -> {
            if (o() != null)
                listener.onFailure(o());
        });
        return this;
    }

    /** The task that the continuation returns once this one completes. */
    public <R> i_2<R> m(a_2<T, i_2<R>> continuation)
    {
        j<R> next = new j<R>();
        whenComplete(k.a, () -> {
            try
            {
                i_2<R> task = continuation.then(this);
                if (task == null)
                    next.setException(new NullPointerException("Continuation returned null"));
                else
                    task.c(done -> next.a.complete(done.m_result, done.m_exception));
            }
            catch (Failure e)
            {
                next.setException((Exception) e.getCause());
            }
            catch (Exception e)
            {
                next.setException(e);
            }
        });
        return next.a;
    }
}
