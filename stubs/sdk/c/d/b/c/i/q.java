// Stand-in for Play Games' sign-out call: clears the sign-in store.
package c.d.b.c.i;

import c.d.b.c.e.m.o.g0;
import com.google.android.gms.common.api.Status;

public class q extends c.d.b.c.e.m.o.d_2<Status>
{
    private final c.d.b.c.e.m.d_2 m_client;

    public q(c.d.b.c.e.m.d_2 client)
    {
        m_client = client;
    }

    @Override
    public void run()
    {
        c.d.b.c.b.a.e.d.q.b(((g0) m_client).context()).clear();
        a(Status.RESULT_SUCCESS);
    }
}
