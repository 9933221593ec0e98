// Stand-in for Singular's configuration: API key and secret, custom user id (d) and whether it is
// set (e), the launch link (i) and whether the app was opened by it (l), its handler (j) and the
// time to wait for it (k, seconds).
package c.e.a;

import android.net.Uri;

public class b_2
{
    /** The settings for resolving deferred links. */
    public static class a_2
    {
    }

    public final String a;
    public final String b;
    public a_2 c_4;
    public String d;
    public boolean e;
    public Uri i;
    public c_2 j;
    public long k;
    public boolean l;

    public b_2(String apiKey, String secret)
    {
        a = apiKey;
        b = secret;
    }
}
