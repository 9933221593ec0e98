// Stand-in for Google Sign-In's client: its context (a), options (c_4) and API client (g); f is its
// implementation mode (2, Play services present), e signs out; j_2 reads a result's account.
package c.d.b.c.b.a.e;

import android.content.Context;
import c.d.b.c.b.a.e.d.q;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.function.Function;

public class b_2
{
    public static final Function<c_2, GoogleSignInAccount> j_2 = result -> result.l;
    public final Context a;
    public final Object c_4;
    public final c.d.b.c.e.m.d_2 g;

    public b_2(Context context, GoogleSignInOptions options)
    {
        a = context.getApplicationContext();
        c_4 = options;
        g = new c.d.b.c.e.m.o.g0(a);
    }

    public int f()
    {
        return 2;
    }

    public Task<Void> e()
    {
        q.b(a).clear();
        return Tasks.forResult(null);
    }
}
