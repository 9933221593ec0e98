// Stand-in for Firebase Performance's app state monitor.
package c.d.e.d0.f;

public class a_2
{
    private static final a_2 s_instance = new a_2();

    public static a_2 a()
    {
        return s_instance;
    }
}
