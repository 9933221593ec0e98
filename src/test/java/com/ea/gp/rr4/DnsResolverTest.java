/*
 * Drives DnsResolver against a local DnsServer under Robolectric and reads the answers back from
 * the OnDnsResult calls the engine records. Each call carries the request id and then one row of
 * five values: the name or address found, the record type, then port, priority and weight, which
 * are 0 for an A record. A row with null first and zeros after it ends each request. setUp clears
 * the static m_IsInitialized flag so every test sees init run again, and the helpers poll for that
 * flag and for the end row rather than reading them once.
 */
package com.ea.gp.rr4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import engine.Engine;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xbill.DNS.Type;
import servers.DnsServer;

@RunWith(RobolectricTestRunner.class)
public class DnsResolverTest
{
    @Before
    public void setUp() throws Exception
    {
        DnsServer.start();
        Launch.newProcess();
        ReflectionHelpers.setStaticField(DnsResolver.class, "m_IsInitialized", false);
    }

    private static void startWithDeviceDns() throws Exception
    {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = new LinkProperties();
        properties.addDnsServer(InetAddress.getByName(DnsServer.ADDRESS));
        // Points the active network's DNS at the local server before launch, so the resolver the
        // app reads from the device is that server.
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), properties);
        startAndAwaitInit();
    }

    private static void startAndAwaitInit() throws Exception
    {
        Launch.start(Launch.launchIntent());
        // Polls every 10 ms for at most 5 seconds; the assertion below runs only if the flag never
        // turns true.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10))
            if ((Boolean) ReflectionHelpers.getStaticField(DnsResolver.class, "m_IsInitialized"))
                return;
        throw new AssertionError("DnsResolver.init did not finish");
    }

    /** What the engine heard for the request, up to and with its end marker. */
    private static List<List<Object>> results(long id) throws InterruptedException
    {
        // Rebuilds the list from all recorded calls on each pass, so rows reported after an
        // earlier pass are picked up. It returns only once the last row for this id is the end
        // row, and gives up after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10))
        {
            List<List<Object>> heard = new ArrayList<List<Object>>();
            for (Object[] args : Engine.args("OnDnsResult"))
                if (args[0].equals(id))
                    heard.add(Arrays.asList(args).subList(1, 6));
            if (!heard.isEmpty() && heard.get(heard.size() - 1).get(0) == null)
                return heard;
        }
        throw new AssertionError("no end marker for request " + id);
    }

    private static final List<Object> END = Arrays.asList(null, 0, 0, 0, 0);

    @Test
    public void aLookupReportsEachAddressThenTheEnd() throws Exception
    {
        startWithDeviceDns();
        DnsResolver.Resolve(1, "lobby.game.test", Type.A);
        List<List<Object>> heard = results(1);
        assertEquals(3, heard.size());
        // The two addresses may arrive in either order, so they are sorted before comparing.
        assertEquals(List.of("127.0.0.10", "127.0.0.11"), List.of(heard.get(0).get(0), heard.get(1).get(0)).stream().sorted().toList());
        // subList(1, 5) cuts the leading address from both sides, so only type, port, priority and
        // weight are compared, here A, 0, 0, 0.
        assertEquals(Arrays.asList("127.0.0.10", Type.A, 0, 0, 0).subList(1, 5), heard.get(0).subList(1, 5));
        assertEquals(END, heard.get(2));
    }

    @Test
    public void srvLookupReportsTargetPortPriorityAndWeight() throws Exception
    {
        startWithDeviceDns();
        DnsResolver.Resolve(2, "_race._tcp.game.test", Type.SRV);
        // One SRV row comes back: target race1.game.test, port 7777, priority 10, weight 60,
        // followed by the end row.
        assertEquals(Arrays.asList(Arrays.asList("race1.game.test", Type.SRV, 7777, 10, 60), END), results(2));
    }

    @Test
    public void failuresGiveJustTheEndMarker() throws Exception
    {
        // No launch has run, so the resolver is not initialized, and the request still gets its
        // end row.
        DnsResolver.Resolve(3, "lobby.game.test", Type.A);
        assertEquals(List.of(END), results(3));

        // No server answers: each lookup gives TRY_AGAIN.
        System.setProperty("com.ea.gp.rr4.dns.fallback", "127.0.53.54,127.0.53.54,127.0.53.54");
        try
        {
            startAndAwaitInit();
            DnsResolver.Resolve(7, "pits.game.test", Type.A);
            assertEquals(List.of(END), results(7));
        }
        finally
        {
            // Restored in finally so the later lookups, here and in other tests, see the usual
            // value even if an assertion above fails.
            System.setProperty("com.ea.gp.rr4.dns.fallback", "127.0.53.53,127.0.53.53,127.0.53.53");
        }

        // Cleared again so the next launch runs init afresh with the local server as the device
        // DNS.
        ReflectionHelpers.setStaticField(DnsResolver.class, "m_IsInitialized", false);
        startWithDeviceDns();
        // An empty name, a name with no records and a name with an empty label each give only the
        // end row.
        DnsResolver.Resolve(4, "", Type.A);
        DnsResolver.Resolve(5, "nowhere.game.test", Type.A);
        DnsResolver.Resolve(6, "bad..name", Type.A);
        assertEquals(List.of(END), results(4));
        assertEquals(List.of(END), results(5));
        assertEquals(List.of(END), results(6));
    }
}
