package engine;

import com.ea.gp.rr4.NetworkStatusMonitor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of NetworkStatusMonitor's native method. */
@Implements(NetworkStatusMonitor.class)
public class ShadowNetworkStatusMonitor
{
    @Implementation
    protected static void OnNetworkStatusReceived(int connectivityType)
    {
        Engine.heard("NetworkStatusMonitor", "OnNetworkStatusReceived", connectivityType);
    }
}
