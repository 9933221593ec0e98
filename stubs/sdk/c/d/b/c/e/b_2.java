// Stand-in for Google Play services' connection result: status code (l), resolution (m), message
// (n); l1 tells whether it has a resolution.
package c.d.b.c.e;

import android.app.PendingIntent;

public class b_2
{
    public final int l;
    public final PendingIntent m;
    public final String n;

    public b_2(int code, PendingIntent resolution, String message)
    {
        l = code;
        m = resolution;
        n = message;
    }

    public boolean l1()
    {
        return m != null;
    }
}
