// Stand-in for the web servers the game talks to: a local HTTP or HTTPS server on a loopback port
// (JDK's com.sun.net.httpserver) whose answers a run gives as a handler; HTTPS uses certificates
// that keytool makes for it.
package servers;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebServer
{
    public static final String PASSWORD = "changeit";
    private final HttpServer m_server;
    public final String url;

    private WebServer(HttpServer server, String scheme, HttpHandler handler)
    {
        m_server = server;
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = scheme + "://127.0.0.1:" + server.getAddress().getPort();
    }

    private static InetSocketAddress loopback(int port) throws IOException
    {
        return new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
    }

    public static WebServer http(HttpHandler handler) throws IOException
    {
        return http(0, handler);
    }

    /** An HTTP server on the port, or on a free one for 0. */
    public static WebServer http(int port, HttpHandler handler) throws IOException
    {
        return new WebServer(HttpServer.create(loopback(port), 0), "http", handler);
    }

    /** An HTTPS server presenting the key in a keystore made by {@link #keystore}. */
    public static WebServer https(File keystore, HttpHandler handler) throws Exception
    {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore))
        {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(loopback(0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        return new WebServer(server, "https", handler);
    }

    /** A new self-signed key for 127.0.0.1 in a PKCS12 keystore; an expired one ended yesterday. */
    public static File keystore(File directory, String name, boolean expired) throws Exception
    {
        File file = new File(directory, name + ".p12");
        file.delete();
        directory.mkdirs();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", name, "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=" + name, "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-startdate", expired ? "-3d" : "-1d", "-validity", expired ? "2" : "30",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD,
                "-keypass", PASSWORD).inheritIO().start();
        if (process.waitFor() != 0)
            throw new IOException("keytool failed for " + name);
        return file;
    }

    public void stop()
    {
        m_server.stop(0);
    }
}
