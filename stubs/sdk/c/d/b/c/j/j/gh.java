// Stand-in for Firebase Auth's anonymous sign-in request: makes a user with a new uid, unless the
// project has anonymous sign-in turned off (the system property firebase.auth.anonymous=disabled).
package c.d.b.c.j.j;

import c.d.e.p.d_2;
import c.d.e.p.f0.e0;
import c.d.e.p.f0.j0;
import c.d.e.p.v0;
import java.util.UUID;

public class gh extends yi<d_2>
{
    public gh(String tenantId)
    {
    }

    @Override
    protected d_2 run()
    {
        if ("disabled".equals(System.getProperty("firebase.auth.anonymous")))
            throw new c.d.e.p.i_2("ERROR_OPERATION_NOT_ALLOWED", "Anonymous sign-in is turned off for this project.");
        j0 user = new j0(app, UUID.randomUUID().toString().replace("-", ""), true);
        ((v0) callback).signedIn(user);
        return new e0(user);
    }
}
