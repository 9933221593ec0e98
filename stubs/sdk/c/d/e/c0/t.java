// Stand-in for Firebase Messaging's token task: completes the source with the registration token.
package c.d.e.c0;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public class t implements Runnable
{
    private final FirebaseMessaging m_messaging;
    private final TaskCompletionSource<String> m_source;

    public t(FirebaseMessaging messaging, TaskCompletionSource<String> source)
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
