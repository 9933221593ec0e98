/*
 * Caches one Persistence per storage and component id, creating it on first request as
 * nimble/<id>.dat under the app's files or cache directory. The method is synchronized, so two
 * threads never build two instances for the same key.
 */
package com.ea.nimble;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands each component its Persistence for a storage, one instance per component and storage.
 */
public class PersistenceService
{
    private static PersistenceService s_instance = null;
    private final Map<String, Persistence> m_Persistences = new HashMap<String, Persistence>();

    public static synchronized Persistence getPersistenceForNimbleComponent(String componentId, Persistence.Storage storage)
    {
        if (s_instance == null)
            s_instance = new PersistenceService();
        // For example, CACHE with "com.ea.nimble.synergy" gives the key
        // "CACHE/com.ea.nimble.synergy", so the same id in the two storages gets two separate
        // instances.
        String key = storage + "/" + componentId;
        Persistence persistence = s_instance.m_Persistences.get(key);
        if (persistence == null)
        {
            Context context = ApplicationEnvironment.getComponent().getApplicationContext();
            File folder = storage == Persistence.Storage.CACHE ? context.getCacheDir() : context.getFilesDir();
            persistence = new Persistence(new File(new File(folder, "nimble"), componentId + ".dat"));
            s_instance.m_Persistences.put(key, persistence);
        }
        return persistence;
    }
}
