// Stand-in for Firebase Auth: the app's current user (f), its backend (e), anonymous and Play Games
// sign-in, and sign-out. A Play Games user's uid is derived from the server auth code.
package com.google.firebase.auth;

import c.d.b.c.j.j.kg;
import c.d.e.h_2;
import c.d.e.p.a0;
import c.d.e.p.d_2;
import c.d.e.p.f0.e0;
import c.d.e.p.f0.j0;
import c.d.e.p.q;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth
{
    public final h_2 a;
    public final kg e = new kg();
    public q f = null;
    public final String i = null;

    public FirebaseAuth(h_2 app)
    {
        a = app;
    }

    public static FirebaseAuth getInstance()
    {
        return getInstance(h_2.c());
    }

    public static FirebaseAuth getInstance(h_2 app)
    {
        return app.d.a(FirebaseAuth.class);
    }

    /** Signs in with a Play Games credential. */
    public Task<d_2> a(a0 credential)
    {
        if (credential.a == null || credential.a.isEmpty())
            return Tasks.forException(new c.d.e.p.i_2("ERROR_INVALID_CREDENTIAL", "The Play Games credential has no server auth code."));
        String uid = UUID.nameUUIDFromBytes(credential.a.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        j0 user = new j0(a, uid, false);
        user.addProvider("playgames.google.com", uid);
        f = user;
        return Tasks.forResult(new e0(user));
    }

    public void b()
    {
        f = null;
    }
}
