// Stand-in for Firebase Remote Config's settings, made with its builder b_2.
package c.d.e.f0;

public class p
{
    public static class b_2
    {
        private long m_minimumFetchIntervalSeconds = 43200;

        /** Sets the minimum fetch interval. */
        public b_2 a(long seconds)
        {
            m_minimumFetchIntervalSeconds = seconds;
            return this;
        }
    }

    public final long minimumFetchIntervalSeconds;

    public p(b_2 builder, Object unused)
    {
        minimumFetchIntervalSeconds = builder.m_minimumFetchIntervalSeconds;
    }
}
