// Stand-in for Google Play services' API: its client builder (a), client key (b) and name (c_4).
package c.d.b.c.e.m;

import android.content.Context;
import android.os.Looper;
import java.util.List;

public class a_2<O>
{
    /** Builds an API's clients. */
    public abstract static class e_2<C, O>
    {
        /** The scopes the API implies. */
        public abstract List a(O options);

        /** The builder's priority. */
        public int b()
        {
            return Integer.MAX_VALUE;
        }
    }

    public abstract static class a_3<C extends f_2, O> extends e_2<C, O>
    {
        public abstract C c(Context context, Looper looper, c.d.b.c.e.o.c_2 settings, O options, d_2.a_2 connected, d_2.b_2 failed);
    }

    /** An API's client; e tells whether it must be the only API of its API client. */
    public interface f_2
    {
        boolean e();
    }

    public final a_3<?, O> a;
    public final Object b = new Object();
    public final String c_4;

    public a_2(String name, a_3<?, O> builder)
    {
        c_4 = name;
        a = builder;
    }
}
