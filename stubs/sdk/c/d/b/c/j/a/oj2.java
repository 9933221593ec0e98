// Stand-in for Google Mobile Ads' registry: j.b is the client API.
package c.d.b.c.j.a;

public class oj2
{
    public static final oj2 j = new oj2();
    public final fj2 b = new fj2();
}
