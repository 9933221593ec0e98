// Stand-in for Google Play services' availability checker.
package c.d.b.c.e;

public class e_2
{
    public static final e_2 d = new e_2();
}
