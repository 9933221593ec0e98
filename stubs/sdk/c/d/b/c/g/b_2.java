// Stand-in for Google Play services' object wrapper, which carries an object to a remote service.
package c.d.b.c.g;

public class b_2<T>
{
    public final T a;

    public b_2(T object)
    {
        a = object;
    }
}
