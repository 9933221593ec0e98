// Stand-in for Firebase Installations: an installation id made once and kept in the app's storage,
// and an auth token that a forced refresh makes anew.
package c.d.e.a0;

import android.content.Context;
import android.content.SharedPreferences;
import c.d.e.h_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class g_2
{
    private final SharedPreferences m_storage;
    private l m_token = null;

    public g_2(h_2 app)
    {
        m_storage = app.b.getSharedPreferences("firebase_installations", Context.MODE_PRIVATE);
    }

    public static g_2 f()
    {
        return h_2.c().d.a(g_2.class);
    }

    public Task<String> getId()
    {
        String id = m_storage.getString("id", null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            m_storage.edit().putString("id", id).commit();
        }
        return Tasks.forResult(id);
    }

    /** The installation's auth token, made anew when forced or when there is none yet. */
    public synchronized Task<l> a(boolean forceRefresh)
    {
        if (m_token == null || forceRefresh)
            m_token = new l(UUID.randomUUID().toString());
        return Tasks.forResult(m_token);
    }
}
