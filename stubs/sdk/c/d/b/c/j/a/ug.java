// Stand-in for Google Mobile Ads' listener proxy: hands the service's events to its listener k.
package c.d.b.c.j.a;

import c.d.b.c.a.z.d_2;
import java.util.function.Consumer;

public class ug
{
    public d_2 k = null;

    void tell(Consumer<d_2> event)
    {
        d_2 listener = k;
        if (listener != null)
            event.accept(listener);
    }
}
