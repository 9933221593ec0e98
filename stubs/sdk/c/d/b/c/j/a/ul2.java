// Stand-in for Google Mobile Ads' ad request.
package c.d.b.c.j.a;

public class ul2
{
    public ul2(xl2 builder)
    {
    }
}
