/*
 * Records each connectivity type as a heard call.
 */
package engine;

import com.ea.gp.rr4.NetworkStatusMonitor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/** Engine side of NetworkStatusMonitor's native method. */
@Implements(NetworkStatusMonitor.class)
public class ShadowNetworkStatusMonitor extends ShadowBroadcastReceiver
{
    @Implementation
    protected static void OnNetworkStatusReceived(int connectivityType)
    {
        Engine.heard("NetworkStatusMonitor", "OnNetworkStatusReceived", connectivityType);
    }
}
