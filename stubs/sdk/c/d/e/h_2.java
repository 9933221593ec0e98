// Stand-in for FirebaseApp: the default app of an application, with its options (project id) read
// from the app's string resources, and the app's Firebase components, made on first use.
package c.d.e;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class h_2
{
    public static final class Options
    {
        public final String b;
        public final String g;

        Options(String applicationId, String projectId)
        {
            b = applicationId;
            g = projectId;
        }
    }

    public static final class Components
    {
        private final h_2 m_app;
        private final Map<Class<?>, Object> m_made = new HashMap<Class<?>, Object>();

        Components(h_2 app)
        {
            m_app = app;
        }

        /** The app's one instance of a component class, which takes the app in its constructor. */
        public synchronized <T> T a(Class<T> type)
        {
            Object component = m_made.get(type);
            if (component == null)
            {
                try
                {
                    component = type.getConstructor(h_2.class).newInstance(m_app);
                }
                catch (ReflectiveOperationException e)
                {
                    throw new IllegalStateException("Cannot make " + type, e);
                }
                m_made.put(type, component);
            }
            return type.cast(component);
        }
    }

    private static h_2 s_instance = null;
    public final Context b;
    public final Options c_4;
    public final Components d = new Components(this);

    private h_2(Context context, Options options)
    {
        b = context;
        c_4 = options;
    }

    public static synchronized h_2 c()
    {
        if (s_instance == null)
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        return s_instance;
    }

    /** Initializes the default app from the resources; null when they hold no configuration. */
    public static synchronized h_2 g(Context context)
    {
        Context application = context.getApplicationContext();
        if (s_instance != null && s_instance.b == application)
            return s_instance;
        String applicationId = string(application, "google_app_id");
        if (applicationId == null)
            return null;
        s_instance = new h_2(application, new Options(applicationId, string(application, "project_id")));
        return s_instance;
    }

    private static String string(Context context, String name)
    {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /** Fails once the app is deleted; the default app never is. */
    public void a()
    {
    }
}
