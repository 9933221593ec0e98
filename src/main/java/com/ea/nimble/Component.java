package com.ea.nimble;

/**
 * A Nimble component: registered with Base under its id, then set up, restored, and resumed when
 * the application comes back. Each step does nothing unless the component overrides it.
 */
public abstract class Component
{
    public abstract String getComponentId();

    public void setup()
    {
    }

    public void restore()
    {
    }

    public void resume()
    {
    }

    public void cleanup()
    {
    }
}
