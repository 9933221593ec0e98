// Stand-in for Google Sign-In's options: the scopes (l), account (m), whether an ID token (n), a
// server auth code (p) or a forced refresh code (o) is requested, the server client id (q), hosted
// domain (r), extensions (s) and log session id (t). z is the default for Play Games.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import c.d.b.c.b.a.e.d.a_2;
import com.google.android.gms.common.api.Scope;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleSignInOptions
{
    public static final Scope v = new Scope("openid");
    public static final Scope w = new Scope("https://www.googleapis.com/auth/games");
    public static final Scope x = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final GoogleSignInOptions z = new GoogleSignInOptions(3, new ArrayList<Scope>(List.of(x)), null, false, false, false, null, null, new HashMap<Integer, a_2>(), null);

    public final ArrayList<Scope> l;
    public final Account m;
    public final boolean n;
    public final boolean o;
    public final boolean p;
    public final String q;
    public final String r;
    public final ArrayList<a_2> s;
    public final String t;

    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idTokenRequested, boolean serverAuthCodeRequested,
                               boolean forceCodeForRefreshToken, String serverClientId, String hostedDomain, Map<Integer, a_2> extensions, String logSessionId)
    {
        l = scopes;
        m = account;
        n = idTokenRequested;
        p = serverAuthCodeRequested;
        o = forceCodeForRefreshToken;
        q = serverClientId;
        r = hostedDomain;
        s = new ArrayList<a_2>(extensions.values());
        t = logSessionId;
    }

    /** The extensions by type. */
    public static Map<Integer, a_2> o1(List<a_2> extensions)
    {
        Map<Integer, a_2> byType = new HashMap<Integer, a_2>();
        for (a_2 extension : extensions)
            byType.put(extension.a, extension);
        return byType;
    }

    /** The scopes, as an array. */
    public Scope[] l1()
    {
        return l.toArray(new Scope[0]);
    }

    /** The scopes, as a list. */
    public ArrayList<Scope> m1()
    {
        return new ArrayList<Scope>(l);
    }
}
