// Stand-in for Firebase Crashlytics: keeps the log lines, custom keys, user id and whether
// collection is on, as a crash report would carry them.
package com.google.firebase.crashlytics;

import c.d.e.h_2;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseCrashlytics
{
    public final List<String> logs = new CopyOnWriteArrayList<String>();
    public final Map<String, String> keys = new ConcurrentHashMap<String, String>();
    public volatile String userId = null;
    public volatile boolean collectionEnabled = true;

    public FirebaseCrashlytics(h_2 app)
    {
    }

    public static FirebaseCrashlytics getInstance()
    {
        return h_2.c().d.a(FirebaseCrashlytics.class);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled)
    {
        collectionEnabled = enabled;
    }

    public void log(String message)
    {
        logs.add(message);
    }

    public void setCustomKey(String key, String value)
    {
        keys.put(key, value);
    }

    public void setUserId(String id)
    {
        userId = id;
    }
}
