// Stand-in for Firebase Messaging's token task: completes the source with the registration token.
package c.d.e.c0;

import c.d.b.c.p.j;
import com.google.firebase.messaging.FirebaseMessaging;

public class t implements Runnable
{
    private final FirebaseMessaging m_messaging;
    private final j<String> m_source;

    public t(FirebaseMessaging messaging, j<String> source)
    {
        m_messaging = messaging;
        m_source = source;
    }

    @Override
    public void run()
    {
        m_source.setResult(m_messaging.token());
    }
}
