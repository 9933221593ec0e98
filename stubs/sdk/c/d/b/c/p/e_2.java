// Stand-in for Google Play services' OnFailureListener.
package c.d.b.c.p;

public interface e_2
{
    void onFailure(Exception exception);
}
