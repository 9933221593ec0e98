// Stand-in for Google Play services' sign-in options of an API client; k is the default.
package c.d.b.c.n;

public class a_2
{
    public static final a_2 k = new a_2();
}
