// Stand-in for Google Sign-In's store: the signed-in account (b) and the options it was signed in
// with (c_4), for one application.
package c.d.b.c.b.a.e.d;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class q
{
    private static q s_instance = null;
    private final Context m_application;
    public GoogleSignInAccount b;
    public GoogleSignInOptions c_4;

    private q(Context application)
    {
        m_application = application;
    }

    public static synchronized q b(Context context)
    {
        Context application = context.getApplicationContext();
        if (s_instance == null || s_instance.m_application != application)
            s_instance = new q(application);
        return s_instance;
    }

    public synchronized void save(GoogleSignInAccount account, GoogleSignInOptions options)
    {
        b = account;
        c_4 = options;
    }

    public synchronized void clear()
    {
        save(null, null);
    }
}
