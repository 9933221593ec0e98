// Stand-in for Firebase Auth's user record: uid, display name, providers, anonymous or not; t marks
// a user that was just made.
package c.d.e.p.f0;

import c.d.e.h_2;
import c.d.e.p.c0;
import c.d.e.p.q;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Firebase Auth, where a user's display name changes through a profile update request to
 * the backend, setDisplayName here sets it locally and at once.
 */
public class j0 extends q
{
    private static final class Provider implements c0
    {
        private final String m_id;
        private final String m_uid;

        Provider(String id, String uid)
        {
            m_id = id;
            m_uid = uid;
        }

        @Override
        public String c1()
        {
            return m_id;
        }

        @Override
        public String J()
        {
            return m_uid;
        }
    }

    private final h_2 m_app;
    private final String m_uid;
    private final boolean m_anonymous;
    private final List<c0> m_providers = new ArrayList<c0>();
    private String m_displayName;
    public boolean t = true;

    public j0(h_2 app, String uid, boolean anonymous)
    {
        m_app = app;
        m_uid = uid;
        m_anonymous = anonymous;
        m_providers.add(new Provider("firebase", uid));
    }

    public void addProvider(String providerId, String uid)
    {
        m_providers.add(new Provider(providerId, uid));
    }

    public void setDisplayName(String displayName)
    {
        m_displayName = displayName;
    }

    @Override
    public String J()
    {
        return m_uid;
    }

    @Override
    public String c1()
    {
        return "firebase";
    }

    @Override
    public String e0()
    {
        return m_displayName;
    }

    @Override
    public List<? extends c0> m1()
    {
        return m_providers;
    }

    @Override
    public boolean o1()
    {
        return m_anonymous;
    }

    @Override
    public h_2 p1()
    {
        return m_app;
    }
}
