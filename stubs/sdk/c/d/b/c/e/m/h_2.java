// Stand-in for Google Play services' pending result of a client, set from outside.
package c.d.b.c.e.m;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;

public class h_2<R extends Result> extends BasePendingResult<R>
{
    public h_2(d_2 client)
    {
    }
}
