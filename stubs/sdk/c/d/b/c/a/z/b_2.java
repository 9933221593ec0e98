// Stand-in for Google Mobile Ads' reward item.
package c.d.b.c.a.z;

public interface b_2
{
}
