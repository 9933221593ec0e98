// Stand-in for Singular's link handler.
package c.e.a;

public interface c_2
{
    void onResolved(d_2 linkParams);
}
