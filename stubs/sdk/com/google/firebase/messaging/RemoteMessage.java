// Stand-in for Firebase Messaging's message: the data the push server sent, as FCM delivers it.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage
{
    private final Bundle m_bundle;

    public RemoteMessage(Bundle bundle)
    {
        m_bundle = bundle;
    }

    public Map<String, String> getData()
    {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : m_bundle.keySet())
            data.put(key, m_bundle.getString(key));
        return data;
    }

    public Intent toIntent()
    {
        return new Intent().putExtras(m_bundle);
    }
}
