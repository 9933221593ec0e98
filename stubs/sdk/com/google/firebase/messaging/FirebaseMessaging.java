// Stand-in for Firebase Messaging: the device's registration token, made once and kept in the
// app's storage. b, the older instance id, is not there; h runs the token work.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import c.d.e.h_2;
import java.util.UUID;
import java.util.concurrent.Executor;

public class FirebaseMessaging
{
    public final c.d.e.x.a.a_2 b = null;
    public final Executor h = Runnable::run;
    private final SharedPreferences m_storage;

    public FirebaseMessaging(h_2 app)
    {
        m_storage = app.b.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
    }

    public static FirebaseMessaging getInstance(h_2 app)
    {
        return app.d.a(FirebaseMessaging.class);
    }

    public synchronized String token()
    {
        String token = m_storage.getString("token", null);
        if (token == null)
        {
            token = UUID.randomUUID().toString().replace("-", "");
            m_storage.edit().putString("token", token).commit();
        }
        return token;
    }
}
