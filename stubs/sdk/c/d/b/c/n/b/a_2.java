// Stand-in for Google Play services' sign-in client of an API client.
package c.d.b.c.n.b;

public class a_2 implements c.d.b.c.e.m.a_2.f_2
{
    @Override
    public boolean e()
    {
        return false;
    }
}
