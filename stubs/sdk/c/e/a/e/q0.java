// Stand-in for Singular's text helpers: i tells whether a text is null or empty.
package c.e.a.e;

public final class q0
{
    private q0()
    {
    }

    public static boolean i(String text)
    {
        return text == null || text.isEmpty();
    }
}
