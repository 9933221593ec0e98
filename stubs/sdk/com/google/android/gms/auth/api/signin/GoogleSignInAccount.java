// Stand-in for Google Sign-In's account: id (l), email (n), display name (o), server auth code (q),
// expiry in seconds (r), granted scopes (t), given (u) and family (v) names; the Play Games player
// of the account has the photo and title given here.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.api.Scope;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GoogleSignInAccount implements Parcelable
{
    public String l;
    public String n;
    public String o;
    public String q;
    public long r;
    public List<Scope> t = new ArrayList<Scope>();
    public String u;
    public String v;
    public Uri photoUrl;
    public String playerTitle;

    public GoogleSignInAccount()
    {
    }

    public GoogleSignInAccount(String id, String displayName, String serverAuthCode, Collection<Scope> scopes, long expirySeconds)
    {
        l = id;
        o = displayName;
        q = serverAuthCode;
        t.addAll(scopes);
        r = expirySeconds;
    }

    @Override
    public String toString()
    {
        return "GoogleSignInAccount{" + l + ", " + o + "}";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        throw new UnsupportedOperationException("The stand-in account stays in this process");
    }

    public static final Creator<GoogleSignInAccount> CREATOR = null;
}
