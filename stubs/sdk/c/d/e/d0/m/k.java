// Stand-in for Firebase Performance's transport: keeps each stopped trace while collection is
// enabled, as what it would upload.
package c.d.e.d0.m;

import c.d.e.d0.c_2;
import com.google.firebase.perf.metrics.Trace;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class k
{
    public static final k C = new k();
    public final List<Trace> recorded = new CopyOnWriteArrayList<Trace>();

    public void record(Trace trace)
    {
        if (c_2.a().isEnabled())
            recorded.add(trace);
    }
}
