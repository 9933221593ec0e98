// Stand-in for Google Play services' Continuation: what follows a completed Task.
package c.d.b.c.p;

public interface a_2<T, R>
{
    R then(i_2<T> task) throws Exception;
}
