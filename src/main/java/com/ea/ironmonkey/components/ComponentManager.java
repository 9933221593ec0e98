/*
 * Process-wide list of GameComponents. The launcher activity adds to it and GameActivity walks it
 * for each lifecycle call, so list order is call order.
 */
package com.ea.ironmonkey.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the components registered by the game activity, in registration order.
 */
public class ComponentManager
{
    private static ComponentManager s_instance = null;
    private final List<GameComponent> m_Components = new ArrayList<GameComponent>();

    public static ComponentManager getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new ComponentManager();
        }
        return s_instance;
    }

    /**
     * A component that is already registered stays where it is.
     */
    public void registerComponent(GameComponent component)
    {
        // The duplicate check uses equals, which is identity unless a component overrides it, and
        // it scans the whole list.
        if (!m_Components.contains(component))
        {
            m_Components.add(component);
        }
    }

    /**
     * Also matches subclasses, since isInstance is true for any component whose class extends the
     * given one.
     */
    public boolean hasComponent(Class<? extends GameComponent> componentClass)
    {
        for (GameComponent component : m_Components)
        {
            if (componentClass.isInstance(component))
            {
                return true;
            }
        }
        return false;
    }

    public List<GameComponent> getComponents()
    {
        // Returns the live list. Registering a component from inside a GameActivity lifecycle loop
        // changes the list being iterated, and ArrayList's iterator then throws
        // ConcurrentModificationException.
        return m_Components;
    }
}
