// Stand-in for Google Mobile Ads' ad request builder.
package c.d.b.c.j.a;

public class xl2
{
}
