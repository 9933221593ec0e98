// Stand-in for Firebase Installations' auth token: a is its text.
package c.d.e.a0;

public class l
{
    private final String m_token;

    l(String token)
    {
        m_token = token;
    }

    public String a()
    {
        return m_token;
    }
}
