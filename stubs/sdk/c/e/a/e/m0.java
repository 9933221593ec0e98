// Stand-in for Singular's logger.
package c.e.a.e;

public class m0
{
    private static final String TAG = "Singular";

    /** Logs information. */
    public void a(String message)
    {
        android.util.Log.i(TAG, message);
    }

    /** Logs an error. */
    public void c(String message)
    {
        android.util.Log.e(TAG, message);
    }

    /** Logs an error with its cause. */
    public void d(String message, Throwable error)
    {
        android.util.Log.e(TAG, message, error);
    }
}
