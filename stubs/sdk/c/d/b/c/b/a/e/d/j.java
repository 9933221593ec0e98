// Stand-in for Google Sign-In's hub: a logs its steps, a(context, options) is the intent of the
// host's sign-in screen.
package c.d.b.c.b.a.e.d;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class j
{
    public static final class Logger
    {
        public void a(String step)
        {
            android.util.Log.v("GoogleSignIn", step);
        }
    }

    public static final Logger a = new Logger();

    private j()
    {
    }

    public static Intent a(Context context, GoogleSignInOptions options)
    {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }
}
