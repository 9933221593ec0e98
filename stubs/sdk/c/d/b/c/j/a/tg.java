// Stand-in for Google Mobile Ads' rewarded video load request: its ad unit id.
package c.d.b.c.j.a;

public class tg
{
    public final String adUnitId;

    public tg(qi2 request, String adUnitId)
    {
        this.adUnitId = adUnitId;
    }
}
