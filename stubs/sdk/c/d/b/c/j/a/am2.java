// Stand-in for Google Mobile Ads' manager: the app's one rewarded video ad (b), under the lock a.
package c.d.b.c.j.a;

import c.d.b.c.a.z.c_2;

public class am2
{
    private static am2 s_instance = null;
    public final Object a = new Object();
    public c_2 b = null;

    public static synchronized am2 a()
    {
        if (s_instance == null)
            s_instance = new am2();
        return s_instance;
    }
}
