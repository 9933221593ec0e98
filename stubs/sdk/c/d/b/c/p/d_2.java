// Stand-in for Google Play services' OnCompleteListener.
package c.d.b.c.p;

public interface d_2<T>
{
    void onComplete(i_2<T> task);
}
