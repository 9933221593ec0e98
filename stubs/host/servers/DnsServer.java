// Stand-in for the DNS servers the game asks: a UDP server on a loopback address at port 53 that
// answers A and SRV questions from a zone file (servers/game.zone, or the file that the system
// property dns.zone names), and NXDOMAIN for every other name. dnsjava does the message work.
package servers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.RRset;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.SetResponse;
import org.xbill.DNS.Zone;

public final class DnsServer
{
    public static final String ADDRESS = "127.0.53.53";
    private static DatagramSocket s_socket;

    private DnsServer()
    {
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws IOException
    {
        if (s_socket != null)
            return;
        Zone zone = new Zone(Name.fromString("game.test."), System.getProperty("dns.zone", "stubs/host/servers/game.zone"));
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ADDRESS), 53));
        Thread thread = new Thread(() -> serve(socket, zone), "dns-stand-in");
        thread.setDaemon(true);
        thread.start();
        s_socket = socket;
    }

    private static void serve(DatagramSocket socket, Zone zone)
    {
        byte[] buffer = new byte[512];
        while (true)
        {
            try
            {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] answer = answer(new Message(java.util.Arrays.copyOf(packet.getData(), packet.getLength())), zone);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            }
            catch (IOException e)
            {
                System.out.println("[dns] " + e);
            }
        }
    }

    private static byte[] answer(Message query, Zone zone)
    {
        Record question = query.getQuestion();
        Message response = new Message(query.getHeader().getID());
        response.getHeader().setFlag(Flags.QR);
        response.getHeader().setFlag(Flags.AA);
        response.addRecord(question, Section.QUESTION);
        SetResponse found = zone.findRecords(question.getName(), question.getType());
        if (found.isSuccessful())
        {
            for (RRset set : found.answers())
                for (Record record : set.rrs())
                    response.addRecord(record, Section.ANSWER);
        }
        else
        {
            response.getHeader().setRcode(Rcode.NXDOMAIN);
        }
        System.out.println("[dns] " + question.getName() + " " + question.getType() + " -> " + Rcode.string(response.getRcode()));
        return response.toWire();
    }
}
