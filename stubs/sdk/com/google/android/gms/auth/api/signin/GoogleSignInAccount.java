// Stand-in for Google Sign-In's account: q is the server auth code.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount
{
    public String q;
}
