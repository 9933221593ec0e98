// Stand-in for Google Sign-In's silent sign-in call: answers from the sign-in store, with the
// stored account when it covers the requested scopes, else with status 4 (sign-in required).
package c.d.b.c.b.a.e.d;

import android.content.Context;
import c.d.b.c.b.a.e.c_2;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

public class i_2 extends c.d.b.c.e.m.o.d_2<c_2>
{
    private final Context m_context;
    private final GoogleSignInOptions m_options;

    public i_2(c.d.b.c.e.m.d_2 client, Context context, GoogleSignInOptions options)
    {
        m_context = context;
        m_options = options;
    }

    @Override
    public void run()
    {
        GoogleSignInAccount account = q.b(m_context).b;
        a(com.facebook.common.a_2.k(account, m_options.l1()) ? new c_2(account, Status.RESULT_SUCCESS) : new c_2(null, new Status(4, null)));
    }
}
