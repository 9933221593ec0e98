// Stand-in for the helper that tells whether an account holds every requested scope.
package com.facebook.common;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import java.util.Arrays;

public final class a_2
{
    private a_2()
    {
    }

    public static boolean k(GoogleSignInAccount account, Scope[] scopes)
    {
        return account != null && account.t.containsAll(Arrays.asList(scopes));
    }
}
