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
    };

    private static Base s_instance = null;
    /** Components as registered; the ones that extend Component are set up, restored and resumed. */
    private final Map<String, Object> m_Components = new LinkedHashMap<String, Object>();

    private static synchronized Base instance()
    {
        if (s_instance == null)
            s_instance = new Base();
        return s_instance;
    }

    public static void registerComponent(Object component, String componentId)
    {
        instance().m_Components.put(componentId, component);
    }

    public static Object getComponent(String componentId)
    {
        return instance().m_Components.get(componentId);
    }

    private static List<Component> components()
    {
        List<Component> components = new ArrayList<Component>();
        for (Object component : instance().m_Components.values())
            if (component instanceof Component)
                components.add((Component) component);
        return components;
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
