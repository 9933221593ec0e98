/*
 * Reads the DNS server addresses of the active network from ConnectivityManager's link properties
 * and returns them as address strings.
 */
package com.ea.gp.rr4;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.util.List;

/**
 * Finds the DNS servers of the device's active network.
 */
public class DnsServersDetector
{
    private final Context m_Context;

    public DnsServersDetector(Context context)
    {
        m_Context = context;
    }

    /**
     * Returns the addresses of the active network's DNS servers, or null when there are none.
     */
    public String[] getServers()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each step can give null (no service, no active network, no link properties). The chain
        // stops at the first null instead of throwing.
        Network network = connectivityManager == null ? null : connectivityManager.getActiveNetwork();
        LinkProperties linkProperties = network == null ? null : connectivityManager.getLinkProperties(network);
        // An empty list is also reported as null, so callers need only one check; a non-null
        // result holds at least one address.
        if (linkProperties == null || linkProperties.getDnsServers().isEmpty())
        {
            return null;
        }
        List<InetAddress> dnsServers = linkProperties.getDnsServers();
        String[] servers = new String[dnsServers.size()];
        for (int i = 0; i < servers.length; i++)
        {
            // getHostAddress gives the literal address text without a name lookup, e.g.
            // 192.168.1.1.
            servers[i] = dnsServers.get(i).getHostAddress();
        }
        return servers;
    }
}
