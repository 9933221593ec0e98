// Stand-in for Google Mobile Ads' factory of the rewarded video service.
package c.d.b.c.j.a;

import android.content.Context;

public class nj2
{
    public nj2(fj2 clientApi, Context context, ma adapterCreator)
    {
    }

    public Object b(Context context, boolean remote)
    {
        return new kg();
    }
}
