// Stand-in for Google Play services' OnSuccessListener.
package c.d.b.c.p;

public interface f_2<T>
{
    void onSuccess(T result);
}
