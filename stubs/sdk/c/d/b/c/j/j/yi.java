// Stand-in for Firebase Auth's backend request: its app, user and callbacks, and the work kg runs.
package c.d.b.c.j.j;

import c.d.e.h_2;
import c.d.e.p.q;

public abstract class yi<T>
{
    protected h_2 app;
    protected q user;
    protected Object callback;

    public yi<T> f(h_2 app)
    {
        this.app = app;
        return this;
    }

    public yi<T> g(q user)
    {
        this.user = user;
        return this;
    }

    public yi<T> d(Object callback)
    {
        this.callback = callback;
        return this;
    }

    /** The callback for failures; this stand-in's requests do not fail on the backend. */
    public yi<T> e(Object failureCallback)
    {
        return this;
    }

    protected abstract T run();
}
