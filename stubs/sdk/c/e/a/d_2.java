// Stand-in for Singular's link parameters: passthrough (a), url (b) and whether deferred (c).
package c.e.a;

public class d_2
{
    public final String a;
    public final String b;
    public final boolean c;

    public d_2(String passthrough, String url, boolean deferred)
    {
        a = passthrough;
        b = url;
        c = deferred;
    }
}
