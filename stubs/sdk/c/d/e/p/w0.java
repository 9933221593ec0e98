// Stand-in for Firebase Auth's profile update callback: the updated user stays the current one.
package c.d.e.p;

import com.google.firebase.auth.FirebaseAuth;

public class w0
{
    private final FirebaseAuth m_auth;

    public w0(FirebaseAuth auth)
    {
        m_auth = auth;
    }

    public void updated(q user)
    {
        if (m_auth.f != null && m_auth.f.J().equals(user.J()))
            m_auth.f = user;
    }
}
