// Stand-in for the push server: a local HTTP server on the port that the app's configuration names
// (com.ea.nimble.synergy.ens.url). It answers each device registration with a registration id and
// accepts tracking events, keeping both, in order, for runs to read.
package servers;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServer
{
    public static final int PORT = 18080;
    /** The JSON body of each registration and each tracking event, oldest first. */
    public static final List<String> registrations = new CopyOnWriteArrayList<String>();
    public static final List<String> trackingEvents = new CopyOnWriteArrayList<String>();
    private static WebServer s_server;

    private PushServer()
    {
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws IOException
    {
        if (s_server == null)
            s_server = WebServer.http(PORT, PushServer::answer);
    }

    private static void answer(HttpExchange exchange) throws IOException
    {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String answer;
        int status = 200;
        if (path.equals("/ens/devices") && "POST".equals(exchange.getRequestMethod()))
        {
            registrations.add(body);
            answer = "{\"registrationId\":\"reg-" + registrations.size() + "\"}";
        }
        else if (path.equals("/ens/tracking") && "POST".equals(exchange.getRequestMethod()))
        {
            trackingEvents.add(body);
            answer = "{\"status\":\"ok\"}";
        }
        else
        {
            status = 404;
            answer = "{\"error\":\"unknown\"}";
        }
        System.out.println("[push] " + path + " " + body + " -> " + status);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
