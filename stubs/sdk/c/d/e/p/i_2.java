// Stand-in for FirebaseAuthException: k is the error code.
package c.d.e.p;

public class i_2 extends RuntimeException
{
    public final String k;

    public i_2(String errorCode, String message)
    {
        super(message);
        k = errorCode;
    }
}
