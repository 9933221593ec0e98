// Stand-in for Google Mobile Ads' adapter creator.
package c.d.b.c.j.a;

public class ma
{
}
