/*
 * Runs HTTPRequest against a local WebServer over HTTP and HTTPS and checks what reaches the
 * engine stub: body chunks through accumulateDataCallback, then one requestCompleteCallback with
 * result, status and headers. Each test builds a server handler with answer, starts a request with
 * request, and polls completion, because the callback can arrive after execute returns. The
 * handler records each exchange in seen and each request body in posted, so asserts can read what
 * the client sent. tearDown stops the server and clears the trust-store properties that the expiry
 * test sets.
 */
package com.ea.ironmonkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import engine.Engine;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import launcher.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import servers.WebServer;

@RunWith(RobolectricTestRunner.class)
public class HTTPRequestTest
{
    /**
     * Result codes as they appear in the completion's second argument.
     */
    private static final int SUCCESS = 1, CANCELLED = 2, FAILED = 3;
    /**
     * Directory where WebServer.keystore writes the keystores used by the HTTPS tests.
     */
    private static final File KEYS = new File("target/keys");
    private WebServer server;
    /**
     * The server thread adds each exchange here; take blocks the test until a request has arrived.
     */
    private final BlockingQueue<HttpExchange> seen = new LinkedBlockingQueue<HttpExchange>();
    /**
     * Collects request bodies from every exchange in a test, in arrival order.
     */
    private final ByteArrayOutputStream posted = new ByteArrayOutputStream();

    @Before
    public void setUp()
    {
        Launch.newProcess();
    }

    @After
    public void tearDown()
    {
        if (server != null)
            server.stop();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    /** Answers with the status, a header, and the body in pieces sent a pause apart. */
    private HttpHandler answer(int status, long pauseMillis, String... pieces)
    {
        return exchange -> {
            // The body is copied before the exchange is queued, so once seen.take returns, posted
            // already holds it.
            exchange.getRequestBody().transferTo(posted);
            seen.add(exchange);
            exchange.getResponseHeaders().add("X-Lap", "7");
            // Length 0 tells HttpServer to send a chunked body of unknown length, which lets the
            // pieces arrive separately.
            exchange.sendResponseHeaders(status, 0);
            try (OutputStream out = exchange.getResponseBody())
            {
                for (String piece : pieces)
                {
                    out.write(piece.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    // The pause also follows the last piece, so three pieces at 500 ms keep the
                    // response open about 1.5 s.
                    Thread.sleep(pauseMillis);
                }
            }
            catch (InterruptedException | IOException e)
            {
                // the client went away
            }
        };
    }

    /**
     * Starts a request with id 11, which comes back as the first argument of the data callbacks.
     */
    private HTTPRequest request(String method, String url, String data, boolean sslCheck, boolean defaults, String... headers)
    {
        HTTPRequest request = new HTTPRequest();
        request.init(11, method, url, data.getBytes(StandardCharsets.UTF_8), sslCheck, defaults, 5);
        // Headers come as name, value pairs; an odd count would read past the end of the array.
        for (int i = 0; i < headers.length; i += 2)
            request.addHeader(headers[i], headers[i + 1]);
        request.execute();
        return request;
    }

    /** The completion's result, status and headers, once the engine hears it. */
    private static Object[] completion() throws InterruptedException
    {
        // Polls every 10 ms for up to 10 s and returns the first recorded completion's arguments.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10))
            if (!Engine.args("requestCompleteCallback").isEmpty())
                return Engine.args("requestCompleteCallback").get(0);
        throw new AssertionError("the request never completed");
    }

    private static String body()
    {
        // Joins the byte arrays of every recorded chunk, in the order they were recorded.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object[] args : Engine.args("accumulateDataCallback"))
            body.writeBytes((byte[]) args[1]);
        return body.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void getHandsOverTheBodyInChunksAndTheHeaders() throws Exception
    {
        // A 10000-character piece plus a separate "end" makes the body arrive in more than one
        // chunk, as asserted below.
        String big = "x".repeat(10000);
        server = WebServer.http(answer(200, 0, big, "end"));
        request("GET", server.url + "/track", "", false, false);
        Object[] done = completion();
        assertEquals(SUCCESS, done[1]);
        assertEquals(200, done[2]);
        // HttpServer normalises header names to an upper-case first letter and lower case after
        // it, so "X-Lap" arrives as "X-lap".
        assertEquals("7", ((Map<?, ?>) done[3]).get("X-lap"));
        assertEquals(big + "end", body());
        assertTrue(Engine.args("accumulateDataCallback").size() > 1);
        // The request id is passed back as a long.
        assertEquals(11L, Engine.args("accumulateDataCallback").get(0)[0]);
        // The User-Agent is a fixed prefix, a space, then the http.agent system property.
        assertEquals("osiris " + System.getProperty("http.agent"), seen.take().getRequestHeaders().getFirst("User-Agent"));
    }

    @Test
    public void postSendsTheBodyWithTheRightContentType() throws Exception
    {
        server = WebServer.http(answer(200, 0, "ok"));
        // With the defaults flag on and no Content-Type header given, the server sees a
        // form-encoded type.
        request("POST", server.url, "lap=1", false, true);
        completion();
        assertEquals("application/x-www-form-urlencoded", seen.take().getRequestHeaders().getFirst("Content-Type"));
        assertEquals("lap=1", posted.toString(StandardCharsets.UTF_8));

        // completion reads the first recorded callback, so the recorded calls are started afresh
        // before a further request.
        Launch.newProcess();
        // An explicit Content-Type header is sent in place of the form-encoded one.
        request("POST", server.url, "{}", false, false, "Content-Type", "application/json");
        assertEquals(SUCCESS, completion()[1]);
        assertEquals("application/json", seen.take().getRequestHeaders().getFirst("Content-Type"));
    }

    @Test
    public void errorsFailWithTheirStatus() throws Exception
    {
        server = WebServer.http(answer(404, 0, "no such track"));
        request("GET", server.url + "/missing", "", false, false);
        Object[] done = completion();
        assertEquals(FAILED, done[1]);
        assertEquals(404, done[2]);
        assertEquals("no such track", body());

        // An unreachable port and an unparseable URL both end FAILED with status 0; the URL is the
        // assert message.
        for (String url : new String[] {"http://127.0.0.1:1/", "not a url"})
        {
            Launch.newProcess();
            request("GET", url, "", false, false);
            Object[] failed = completion();
            assertEquals(url, List.of(FAILED, 0), List.of(failed[1], failed[2]));
        }
    }

    @Test
    public void closeDuringASlowResponseCancels() throws Exception
    {
        // Three pieces 500 ms apart keep the response open while close runs.
        server = WebServer.http(answer(200, 500, "first", "second", "third"));
        HTTPRequest request = request("GET", server.url, "", false, false);
        // Waits until the server has received the request, so close lands during the response.
        seen.take();
        request.close();
        assertTrue(request.isClosed());
        assertEquals(CANCELLED, completion()[1]);
    }

    @Test
    public void httpsToAnUntrustedServerFails() throws Exception
    {
        server = WebServer.https(WebServer.keystore(KEYS, "untrusted", false), answer(200, 0, "secret"));
        // With the SSL check on, an untrusted certificate fails and no body chunk is delivered.
        request("GET", server.url, "", true, false);
        assertEquals(FAILED, completion()[1]);
        assertEquals("", body());
    }

    @Test
    public void theExpiryCheckStopsARequestToAnExpiredServer() throws Exception
    {
        // The device's clock reads today's date, which the certificate ended before.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The same keystore is set as the client trust store, so only the certificate's dates
        // stand against the connection.
        File keys = WebServer.keystore(KEYS, "expired", true);
        System.setProperty("javax.net.ssl.trustStore", keys.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", WebServer.PASSWORD);
        server = WebServer.https(keys, answer(200, 0, "secret"));

        // Without the SSL check the request succeeds and the body arrives.
        request("GET", server.url, "", false, false);
        assertEquals(SUCCESS, completion()[1]);
        assertEquals("secret", body());

        Launch.newProcess();
        // With the check on, the same server fails and no body is delivered.
        request("GET", server.url, "", true, false);
        assertEquals(FAILED, completion()[1]);
        assertEquals("", body());
        // A later request set up without the check, before the first one connects.
        Launch.newProcess();
        HTTPRequest checked = new HTTPRequest();
        checked.init(11, "GET", server.url, new byte[0], true, false, 5);
        // Request 12 is only initialised, never run; the failure asserted below shows it did not
        // turn off the check for request 11.
        new HTTPRequest().init(12, "GET", server.url, new byte[0], false, false, 5);
        checked.execute();
        assertEquals(FAILED, completion()[1]);
    }
}
