// Stand-in for Firebase Analytics: a is the measurement service that keeps what it would upload.
package com.google.firebase.analytics;

import android.content.Context;
import c.d.b.c.j.m.u2;
import c.d.e.h_2;

public class FirebaseAnalytics
{
    public final u2 a = new u2();

    public FirebaseAnalytics(h_2 app)
    {
    }

    public static FirebaseAnalytics getInstance(Context context)
    {
        return h_2.g(context).d.a(FirebaseAnalytics.class);
    }
}
