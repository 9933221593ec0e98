// Stand-in for Google Mobile Ads' rewarded video ad: its service (a), context (b), lock (c) and
// listener proxy (d).
package c.d.b.c.j.a;

import android.content.Context;

public class vg implements c.d.b.c.a.z.c_2
{
    public final kg a;
    public final Context b;
    public final Object c = new Object();
    public final ug d = new ug();

    public vg(Context context, kg service)
    {
        a = service;
        b = context;
    }
}
