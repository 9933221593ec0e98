// Stand-in for Google Mobile Ads' ad request as the service receives it.
package c.d.b.c.j.a;

public class qi2
{
}
