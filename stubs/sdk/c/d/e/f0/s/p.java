// Stand-in for Firebase Remote Config's fetch info: a is the last fetch's status.
package c.d.e.f0.s;

public class p
{
    public static final int NO_FETCH_YET = 0, SUCCESS = 1, FAILURE = 2;
    public final int a;

    public p(int status)
    {
        a = status;
    }
}
