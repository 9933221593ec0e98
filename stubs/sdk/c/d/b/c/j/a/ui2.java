// Stand-in for Google Mobile Ads' converter of an ad request for the service.
package c.d.b.c.j.a;

import android.content.Context;

public final class ui2
{
    private ui2()
    {
    }

    public static qi2 a(Context context, ul2 request)
    {
        return new qi2();
    }
}
