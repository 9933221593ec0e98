// Stand-in for Google Mobile Ads' rewarded video ad.
package c.d.b.c.a.z;

public interface c_2
{
}
