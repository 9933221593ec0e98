// Stand-in for Google Play services' pending result: a call's result, set once (a), handed to the
// callback given to e as soon as both are there.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Result;

public abstract class BasePendingResult<R extends Result>
{
    private R m_result;
    private c.d.b.c.e.m.m<? super R> m_callback;

    public void a(R result)
    {
        c.d.b.c.e.m.m<? super R> callback;
        synchronized (this)
        {
            m_result = result;
            callback = m_callback;
        }
        if (callback != null)
            callback.onResult(result);
    }

    public void e(c.d.b.c.e.m.m<? super R> callback)
    {
        R result;
        synchronized (this)
        {
            m_callback = callback;
            result = m_result;
        }
        if (result != null)
            callback.onResult(result);
    }
}
