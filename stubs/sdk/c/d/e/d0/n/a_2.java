// Stand-in for Firebase Performance's clock.
package c.d.e.d0.n;

public class a_2
{
    public long micros()
    {
        return System.nanoTime() / 1000;
    }
}
