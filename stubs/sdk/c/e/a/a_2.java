// Stand-in for Singular's entry point: its logger (a), the instance (b), whether one existed before
// the latest Init (c_4) and the application context (d).
package c.e.a;

import android.content.Context;
import c.e.a.e.i0;
import c.e.a.e.m0;
import c.e.a.e.q0;
import org.json.JSONObject;

public final class a_2
{
    public static final m0 a = new m0();
    public static i0 b = null;
    public static boolean c_4 = false;
    public static Context d = null;

    private a_2()
    {
    }

    /** Whether Singular is initialized. */
    public static boolean b()
    {
        if (b == null)
            a.c("Singular is not initialized");
        return b != null;
    }

    /** Reports an error of the SDK itself. */
    public static void c(Throwable error)
    {
        a.d("Internal error", error);
    }

    /** Sends an event with JSON arguments; a missing or empty name is refused. */
    public static boolean a(String name, JSONObject arguments)
    {
        if (!b())
            return false;
        if (q0.i(name))
        {
            a.c("Event name can not be null or empty");
            return false;
        }
        b.d(name, arguments.toString());
        return true;
    }
}
