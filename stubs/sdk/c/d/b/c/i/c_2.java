// Stand-in for Play Games: its API (e), scope (d), players (g: the signed-in account's player while
// the client is connected), and the server auth code of the signed-in account.
package c.d.b.c.i;

import android.content.Context;
import android.os.Looper;
import c.d.b.c.e.m.o.g0;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.games.PlayerEntity;
import java.util.List;

/**
 * Answers from the local sign-in store, not the Games service: the player is built from the
 * signed-in account, and a server auth code request ignores the web client id, completing at once
 * with the stored code or status 4.
 */
public final class c_2
{
    /** A server auth code request's answer. */
    public static class b_2 implements Result
    {
        private final Status m_status;
        private final String m_code;

        b_2(Status status, String code)
        {
            m_status = status;
            m_code = code;
        }

        @Override
        public Status getStatus()
        {
            return m_status;
        }

        public String getCode()
        {
            return m_code;
        }
    }

    /** The players of a client. */
    public static final class Players
    {
        public d_2 a(c.d.b.c.e.m.d_2 client)
        {
            GoogleSignInAccount account = account(client);
            return account == null ? null : new PlayerEntity(account.l, account.o, account.photoUrl, account.playerTitle);
        }
    }

    public static final Scope d = new Scope("https://www.googleapis.com/auth/games");
    public static final c.d.b.c.e.m.a_2<Object> e = new c.d.b.c.e.m.a_2<Object>("Games.API",
            new c.d.b.c.e.m.a_2.a_3<c.d.b.c.n.b.a_2, Object>()
            {
                @Override
                public c.d.b.c.n.b.a_2 c(Context context, Looper looper, c.d.b.c.e.o.c_2 settings, Object options,
                                         c.d.b.c.e.m.d_2.a_2 connected, c.d.b.c.e.m.d_2.b_2 failed)
                {
                    return new c.d.b.c.n.b.a_2();
                }

                @Override
                public List a(Object options)
                {
                    return List.of(d);
                }
            });
    public static final Players g = new Players();

    private c_2()
    {
    }

    private static GoogleSignInAccount account(c.d.b.c.e.m.d_2 client)
    {
        return client.l() ? c.d.b.c.b.a.e.d.q.b(((g0) client).context()).b : null;
    }

    public static BasePendingResult<b_2> getGamesServerAuthCode(c.d.b.c.e.m.d_2 client, String webClientId)
    {
        GoogleSignInAccount account = account(client);
        BasePendingResult<b_2> result = new c.d.b.c.e.m.h_2<b_2>(client);
        result.a(account == null || account.q == null ? new b_2(new Status(4, null), null) : new b_2(Status.RESULT_SUCCESS, account.q));
        return result;
    }
}
