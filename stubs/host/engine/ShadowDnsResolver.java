/*
 * Only records each DNS result in Engine.
 */
package engine;

import com.ea.gp.rr4.DnsResolver;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of DnsResolver's native method. */
@Implements(DnsResolver.class)
public class ShadowDnsResolver
{
    @Implementation
    protected static void OnDnsResult(long requestId, String result, int recordType, int port, int priority, int weight)
    {
        Engine.heard("DnsResolver", "OnDnsResult", requestId, result, recordType, port, priority, weight);
    }
}
