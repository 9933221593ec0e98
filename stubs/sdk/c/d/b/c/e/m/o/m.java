// Stand-in for Google Play services' wrapper of a pending result, which a Task can be made of.
package c.d.b.c.e.m.o;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;

public class m<R extends Result>
{
    public final BasePendingResult<R> a;

    public m(BasePendingResult<R> pending)
    {
        a = pending;
    }
}
