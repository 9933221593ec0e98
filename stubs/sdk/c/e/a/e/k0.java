// Stand-in for Singular's task that resolves the instance's launch link.
package c.e.a.e;

public class k0 implements Runnable
{
    private final i0 m_instance;

    public k0(i0 instance)
    {
        m_instance = instance;
    }

    @Override
    public void run()
    {
        m_instance.resolveLink();
    }
}
