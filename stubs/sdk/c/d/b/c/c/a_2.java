// Stand-in for Google Play services' preconditions and status code names.
package c.d.b.c.c;

import java.util.Objects;

public final class a_2
{
    private a_2()
    {
    }

    /** Checks that a string is not empty. */
    public static String j(String value)
    {
        if (value == null || value.isEmpty())
            throw new IllegalArgumentException("Given String is empty or null");
        return value;
    }

    /** Checks an argument. */
    public static void c(boolean condition, Object message)
    {
        if (!condition)
            throw new IllegalArgumentException(String.valueOf(message));
    }

    /** Checks that a reference is not null. */
    public static <T> T n(T reference, Object message)
    {
        if (reference == null)
            throw new NullPointerException(String.valueOf(message));
        return reference;
    }

    /** Logs an error. */
    public static void D2(String message, Throwable error)
    {
        android.util.Log.e("Ads", message, error);
    }

    /** Whether two values are equal. */
    public static boolean G(Object a, Object b)
    {
        return Objects.equals(a, b);
    }

    /** The name of a status code. */
    public static String K(int code)
    {
        switch (code)
        {
            case 0:
                return "SUCCESS";
            case 4:
                return "SIGN_IN_REQUIRED";
            case 8:
                return "INTERNAL_ERROR";
            case 16:
                return "CANCELED";
            default:
                return "unknown status code: " + code;
        }
    }
}
