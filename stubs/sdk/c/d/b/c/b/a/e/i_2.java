// Stand-in for Google Sign-In's table from a client's implementation mode to its sign-in intent.
package c.d.b.c.b.a.e;

public final class i_2
{
    public static final int[] a = {1, 2, 3};

    private i_2()
    {
    }
}
