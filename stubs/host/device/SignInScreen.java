// Stand-in for the device's Google sign-in screen, which a run answers as the screen would: the
// account the player chose goes into the sign-in store, and the screen's result carries it with its
// status (a run answers RESULT_CANCELED with no data when the player cancels).
package device;

import android.content.Context;
import android.content.Intent;
import c.d.b.c.b.a.e.d.q;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import java.util.List;

public final class SignInScreen
{
    public static final List<Scope> PLAY_GAMES_SCOPES = List.of(GoogleSignInOptions.x, c.d.b.c.i.c_2.d);

    private SignInScreen()
    {
    }

    /** A player's account holding the Play Games scopes, valid for a day from the device's clock. */
    public static GoogleSignInAccount account(String id, String name, String serverAuthCode)
    {
        return new GoogleSignInAccount(id, name, serverAuthCode, PLAY_GAMES_SCOPES, System.currentTimeMillis() / 1000 + 86400);
    }

    /** The player signs in with the account; the result intent the screen hands back. */
    public static Intent signIn(Context context, GoogleSignInAccount account, GoogleSignInOptions options)
    {
        q.b(context).save(account, options);
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }
}
