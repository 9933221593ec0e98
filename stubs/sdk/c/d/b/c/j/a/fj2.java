// Stand-in for Google Mobile Ads' client API.
package c.d.b.c.j.a;

public class fj2
{
}
