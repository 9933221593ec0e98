// Stand-in for Google Play services' sign-in API of an API client: its builder (c_4) and API (e).
package c.d.b.c.n;

import android.content.Context;
import android.os.Looper;
import java.util.List;

public final class c_2
{
    public static final c.d.b.c.e.m.a_2.a_3<c.d.b.c.n.b.a_2, a_2> c_4 = new c.d.b.c.e.m.a_2.a_3<c.d.b.c.n.b.a_2, a_2>()
    {
        @Override
        public c.d.b.c.n.b.a_2 c(Context context, Looper looper, c.d.b.c.e.o.c_2 settings, a_2 options,
                                 c.d.b.c.e.m.d_2.a_2 connected, c.d.b.c.e.m.d_2.b_2 failed)
        {
            return new c.d.b.c.n.b.a_2();
        }

        @Override
        public List a(a_2 options)
        {
            return List.of();
        }
    };
    public static final c.d.b.c.e.m.a_2<a_2> e = new c.d.b.c.e.m.a_2<a_2>("SignIn.API", c_4);

    private c_2()
    {
    }
}
