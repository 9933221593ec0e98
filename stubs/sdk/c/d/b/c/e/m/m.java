// Stand-in for Google Play services' ResultCallback.
package c.d.b.c.e.m;

public interface m<R>
{
    void onResult(R result);
}
