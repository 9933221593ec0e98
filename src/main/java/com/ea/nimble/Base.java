package com.ea.nimble;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the Nimble components by id and starts them: each known component class registers itself
 * through its private static initialize(), then every component is set up and restored.
 */
public class Base
{
    /** The component classes that Nimble starts, in order. */
    private static final String[] COMPONENT_CLASSES = {
        "com.ea.nimble.NimbleLocalNotifications",
        "com.ea.nimble.pushtng.PushNotification",
        "com.ea.nimble.NimbleAndroidGoogleServiceImpl",
    };

    private static Base s_instance = null;
    private final Map<String, Component> m_Components = new LinkedHashMap<String, Component>();

    private static synchronized Base instance()
    {
        if (s_instance == null)
            s_instance = new Base();
        return s_instance;
    }

    /** The component is a Component, which callers may hold under one of its interfaces. */
    public static void registerComponent(Object component, String componentId)
    {
        instance().m_Components.put(componentId, (Component) component);
    }

    public static Component getComponent(String componentId)
    {
        return instance().m_Components.get(componentId);
    }

    private static List<Component> components()
    {
        return new ArrayList<Component>(instance().m_Components.values());
    }

    /** Starts the components once per process. */
    public static void startComponents()
    {
        if (!instance().m_Components.isEmpty())
            return;
        for (String className : COMPONENT_CLASSES)
        {
            try
            {
                Method initialize = Class.forName(className).getDeclaredMethod("initialize");
                initialize.setAccessible(true);
                initialize.invoke(null);
            }
            catch (ReflectiveOperationException e)
            {
                Log.Helper.LOGES("Base", "Cannot initialize %s: %s", className, e);
            }
        }
        for (Component component : components())
            component.setup();
        for (Component component : components())
            component.restore();
    }

    static void resumeComponents()
    {
        for (Component component : components())
            component.resume();
    }
}
