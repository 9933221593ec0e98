// Stand-in for Google Mobile Ads' reward item: amount (a) and type (b).
package c.d.b.c.j.a;

public class sg implements c.d.b.c.a.z.b_2
{
    private final int m_amount;
    private final String m_type;

    public sg(int amount, String type)
    {
        m_amount = amount;
        m_type = type;
    }

    public int a()
    {
        return m_amount;
    }

    public String b()
    {
        return m_type;
    }
}
