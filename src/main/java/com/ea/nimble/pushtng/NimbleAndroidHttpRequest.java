/*
 * Adapts the push library's HttpRequest interface to Nimble's network component. Callers fill in
 * the URL, headers and body through chained setters, then call getAsync or postAsync. Those
 * methods pass the stored fields to the network component, and its callback turns the finished
 * connection into a NimbleAndroidHttpResponse for the listener. Synchronous calls, DELETE and PUT
 * throw UnsupportedOperationException. Fields are read when the send happens, so every setter must
 * run before getAsync or postAsync.
 */
package com.ea.nimble.pushtng;

import com.ea.eadp.http.models.HttpRequest;
import com.ea.eadp.http.models.HttpRequestListener;
import com.ea.eadp.http.models.HttpResponse;
import com.ea.nimble.INetwork;
import com.ea.nimble.Log;
import com.ea.nimble.Network;
import com.ea.nimble.NetworkConnectionCallback;
import com.ea.nimble.NetworkConnectionHandle;
import com.ea.nimble.Utility;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;

public class NimbleAndroidHttpRequest implements HttpRequest {

    private static final String LOG_TAG = "NimbleAndroidHttpRequest";

    private INetwork nimbleNetwork;
    private URL resource;
    private HashMap<String, String> headers;
    private String body;

    /**
     * A failure to get the network component is logged and rethrown as an IOException, so no
     * instance ever exists without a network. The header map is created only after that succeeds.
     */
    public NimbleAndroidHttpRequest() throws IOException {
        try {
            nimbleNetwork = Network.getComponent();
        } catch (Exception ex) {
            Log.Helper.LOGES(LOG_TAG, ex.toString());
            throw new IOException("NimbleNetwork unavailble at this time.");
        }
        headers = new HashMap<String, String>();
    }

    @Override
    public HttpResponse delete() {
        Log.Helper.LOGPUBLICFUNC(this);
        throw new UnsupportedOperationException("Synchronous communication not supported.");
    }

    @Override
    public void deleteAsync(HttpRequestListener httpRequestListener) {
        Log.Helper.LOGPUBLICFUNC(this);
        throw new UnsupportedOperationException("Delete requests not supported.");
    }

    @Override
    public HttpResponse get() {
        Log.Helper.LOGPUBLICFUNC(this);
        throw new UnsupportedOperationException("Synchronous communication not supported.");
    }

    @Override
    public void getAsync(final HttpRequestListener httpRequestListener) {
        Log.Helper.LOGPUBLICFUNC(this);
        // Nothing is sent until this call, so the resource and headers set before it are the ones
        // used.
        nimbleNetwork.sendGetRequest(this.resource, this.headers, new NetworkConnectionCallback() {
            @Override
            public void callback(NetworkConnectionHandle handle) {
                sendResponseCallback(handle, httpRequestListener);
            }
        });
    }

    @Override
    public URL getResource() {
        Log.Helper.LOGPUBLICFUNC(this);
        return this.resource;
    }

    @Override
    public String getValueForHeader(String headerName) {
        Log.Helper.LOGPUBLICFUNC(this);
        return this.headers.get(headerName);
    }

    @Override
    public HttpResponse post() {
        Log.Helper.LOGPUBLICFUNC(this);
        throw new UnsupportedOperationException("Synchronous communication not supported.");
    }

    @Override
    public void postAsync(final HttpRequestListener httpRequestListener) {
        Log.Helper.LOGPUBLICFUNC(this);
        // The body is turned into UTF-8 bytes at send time, so setBody or setJsonBody must have
        // been called before this.
        nimbleNetwork.sendPostRequest(this.resource, this.headers, this.body.getBytes(Charset.forName("UTF-8")), new NetworkConnectionCallback() {
                    @Override
                    public void callback(NetworkConnectionHandle handle) {
                        sendResponseCallback(handle, httpRequestListener);
                    }
        });
    }

    @Override
    public HttpResponse put() {
        Log.Helper.LOGPUBLICFUNC(this);
        throw new UnsupportedOperationException("Synchronous communication not supported.");
    }

    @Override
    public void putAsync(HttpRequestListener httpRequestListener) {
        Log.Helper.LOGPUBLICFUNC(this);
        throw new UnsupportedOperationException("Put requests not supported.");
    }

    @Override
    public HttpRequest setBody(String body) {
        Log.Helper.LOGPUBLICFUNC(this);
        this.body = body;
        // Both body setters write the same Content-Type key, so the last one called decides the
        // header. For example, setBody then setJsonBody sends application/json.
        setHeader("Content-Type", "application/x-www-form-urlencoded");
        return this;
    }

    @Override
    public HttpRequest setBody(String body, String encoding) {
        Log.Helper.LOGPUBLICFUNC(this);
        // Delegates to the one-argument form, so the Content-Type and postAsync's UTF-8 encoding
        // are the same as there.
        return setBody(body);
    }

    @Override
    public HttpRequest setHeader(String name, String value) {
        Log.Helper.LOGPUBLICFUNC(this);
        // A HashMap keeps one value per exact, case-sensitive name, so setting a name again
        // replaces its earlier value.
        this.headers.put(name, value);
        return this;
    }

    @Override
    public HttpRequest setJsonBody(String body) {
        Log.Helper.LOGPUBLICFUNC(this);
        this.body = body;
        setHeader("Content-Type", "application/json");
        return this;
    }

    @Override
    public HttpRequest setJsonBody(String body, String encoding) {
        Log.Helper.LOGPUBLICFUNC(this);
        return setJsonBody(body);
    }

    @Override
    public HttpRequest setResource(URL url) {
        Log.Helper.LOGPUBLICFUNC(this);
        this.resource = url;
        return this;
    }

    /**
     * Runs from the network callback and copies the status code, final URL, body text and headers
     * into a new response before notifying the listener.
     */
    private void sendResponseCallback(NetworkConnectionHandle connectionHandle, HttpRequestListener httpRequestListener) {
        HttpResponse response = new NimbleAndroidHttpResponse();
        response.setCode(connectionHandle.getResponse().getStatusCode());
        URL retUrl = connectionHandle.getResponse().getUrl();
        // A null final URL is passed on as a null string, not the text "null".
        response.setUrl(retUrl == null ? null : retUrl.toString());
        try {
            response.setBody(Utility.readStringFromStream(
                    connectionHandle.getResponse().getDataStream()
            ));
        } catch (IOException ex) {
            Log.Helper.LOGES(LOG_TAG, "IOException reading response body: " + ex.toString());
        }
        response.setHeaders(connectionHandle.getResponse().getHeaders());

        httpRequestListener.onComplete(response);
    }



}
