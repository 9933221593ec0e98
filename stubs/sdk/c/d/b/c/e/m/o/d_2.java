// Stand-in for Google Play services' API call: a pending result that its client runs (run).
package c.d.b.c.e.m.o;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;

public abstract class d_2<R extends Result> extends BasePendingResult<R>
{
    public abstract void run();
}
