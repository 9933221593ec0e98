// Stand-in for Firebase Auth's sign-in callback: the signed-in user becomes the current one.
package c.d.e.p;

import com.google.firebase.auth.FirebaseAuth;

public class v0
{
    private final FirebaseAuth m_auth;

    public v0(FirebaseAuth auth)
    {
        m_auth = auth;
    }

    public void signedIn(q user)
    {
        m_auth.f = user;
    }
}
