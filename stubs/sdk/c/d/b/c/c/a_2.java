// Stand-in for Google Mobile Ads' error log.
package c.d.b.c.c;

public final class a_2
{
    private a_2()
    {
    }

    /** Logs an error. */
    public static void D2(String message, Throwable error)
    {
        android.util.Log.e("Ads", message, error);
    }
}
