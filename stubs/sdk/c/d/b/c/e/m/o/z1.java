// Stand-in for Google Play services' per-API callbacks of an API client.
package c.d.b.c.e.m.o;

import android.os.Bundle;

public class z1 implements c.d.b.c.e.m.d_2.a_2, c.d.b.c.e.m.d_2.b_2
{
    public z1(c.d.b.c.e.m.a_2<?> api, boolean optional)
    {
    }

    @Override
    public void onConnected(Bundle hint)
    {
    }

    @Override
    public void onConnectionSuspended(int cause)
    {
    }

    @Override
    public void onConnectionFailed(c.d.b.c.e.b_2 result)
    {
    }
}
