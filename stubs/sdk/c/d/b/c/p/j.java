// Stand-in for Google Play services' TaskCompletionSource: the producer's side of a Task.
package c.d.b.c.p;

public class j<T>
{
    public final i_2<T> a = new i_2<T>();

    public void setResult(T result)
    {
        a.x(result);
    }

    public void setException(Exception exception)
    {
        a.w(exception);
    }
}
