// Stand-in for Google Sign-In's result: its status (k) and account (l).
package c.d.b.c.b.a.e;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class c_2 implements Result
{
    public final Status k;
    public final GoogleSignInAccount l;

    public c_2(GoogleSignInAccount account, Status status)
    {
        l = account;
        k = status;
    }

    @Override
    public Status getStatus()
    {
        return k;
    }
}
