// Stand-in for Google Sign-In's options extension: a is its type.
package c.d.b.c.b.a.e.d;

public class a_2
{
    public final int a;

    public a_2(int type)
    {
        a = type;
    }
}
