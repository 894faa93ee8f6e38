/*
 * Adapts the Nimble network component to the push library's HttpRequest interface. Callers set the
 * URL, headers and body with chained setters, then call getAsync or postAsync; these hand the
 * stored fields to the network component and, on its callback, build a NimbleAndroidHttpResponse
 * that is passed to the listener. Only asynchronous GET and POST reach the network. The
 * synchronous methods and the PUT and DELETE variants throw UnsupportedOperationException. The
 * fields are read when the send call runs, so the setters must come first.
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
import java.util.HashMap;

public class NimbleAndroidHttpRequest implements HttpRequest {

    private static final String LOG_TAG = "NimbleAndroidHttpRequest";

    /**
     * Request headers by name. A later setHeader with the same key replaces the earlier value, and
     * each body setter writes Content-Type here.
     */
    private HashMap<String,String> headers;
    private URL resource;
    /**
     * Body used by postAsync; it stays null until setBody or setJsonBody is called.
     */
    private String body;
    private INetwork nimbleNetwork;

    /**
     * The network component is fetched once, up front, so an unavailable component shows up as an
     * IOException at construction rather than at send time; the caught exception itself is only
     * logged.
     */
    public NimbleAndroidHttpRequest() throws IOException {
        try {
            nimbleNetwork = Network.getComponent();
        } catch (Exception e) {
            Log.Helper.LOGES(LOG_TAG, e.toString());
            throw new IOException("NimbleNetwork unavailble at this time.");
        }
        headers = new HashMap<String,String>();
    }

    @Override
    public HttpRequest setResource(URL resource) {
        Log.Helper.LOGPUBLICFUNC(this);

        this.resource = resource;
        return this;
    }

    @Override
    public URL getResource() {
        Log.Helper.LOGPUBLICFUNC(this);

        return resource;
    }

    @Override
    public HttpRequest setHeader(String key, String value) {
        Log.Helper.LOGPUBLICFUNC(this);

        headers.put(key, value);
        return this;
    }

    @Override
    public String getValueForHeader(String header) {
        Log.Helper.LOGPUBLICFUNC(this);

        return headers.get(header);
    }

    @Override
    public HttpRequest setBody(String body) {
        Log.Helper.LOGPUBLICFUNC(this);

        this.body = body;
        // Plain bodies are marked as form-encoded. A later setJsonBody overwrites this
        // Content-Type, since both write the same header key.
        setHeader("Content-Type", "application/x-www-form-urlencoded");
        return this;
    }

    @Override
    public HttpRequest setBody(String body, String encoding) {
        Log.Helper.LOGPUBLICFUNC(this);

        // The encoding argument is ignored; the body takes the same path as the one-argument form.
        return setBody(body);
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

        // As with setBody, the encoding argument is ignored.
        return setJsonBody(body);
    }

    @Override
    public HttpResponse get() {
        Log.Helper.LOGPUBLICFUNC(this);

        //Synchronous network communication is not supported.
        throw new UnsupportedOperationException("Synchronous communication not supported.");
    }

    @Override
    public void getAsync(HttpRequestListener listener) {
        Log.Helper.LOGPUBLICFUNC(this);

        // Returns as soon as the request is handed off; the listener is reached later from the
        // network callback through sendResponseCallback.
        nimbleNetwork.sendGetRequest(resource, headers, new NetworkConnectionCallback() {
            @Override
            public void callback(NetworkConnectionHandle connectionHandle) {
                sendResponseCallback(connectionHandle, listener);
            }
        });
    }

    @Override
    public HttpResponse post() {
        Log.Helper.LOGPUBLICFUNC(this);

        //Synchronous network communication is not supported.
        throw new UnsupportedOperationException("Synchronous communication not supported.");
    }

    @Override
    public void postAsync(HttpRequestListener listener) {
        Log.Helper.LOGPUBLICFUNC(this);

        // String.getBytes() with no argument encodes the body with the platform default charset.
        nimbleNetwork.sendPostRequest(resource, headers, body.getBytes(), new NetworkConnectionCallback() {
            @Override
            public void callback(NetworkConnectionHandle connectionHandle) {
                sendResponseCallback(connectionHandle, listener);
            }
        });
    }

    @Override
    public HttpResponse put() {
        Log.Helper.LOGPUBLICFUNC(this);

        //Synchronous network communication is not supported.
        throw new UnsupportedOperationException("Synchronous communication not supported.");
    }

    @Override
    public void putAsync(HttpRequestListener listener) {
        Log.Helper.LOGPUBLICFUNC(this);

        // The async PUT path is rejected as well as the synchronous one.
        throw new UnsupportedOperationException("Put requests not supported.");
    }

    @Override
    public HttpResponse delete() {
        Log.Helper.LOGPUBLICFUNC(this);

        //Synchronous network communication is not supported.
        throw new UnsupportedOperationException("Synchronous communication not supported.");
    }

    @Override
    public void deleteAsync(HttpRequestListener listener) {
        Log.Helper.LOGPUBLICFUNC(this);

        throw new UnsupportedOperationException("Delete requests not supported.");
    }

    // Helper function to map NimbleNetwork's response to PushTNG's response
    private void sendResponseCallback(NetworkConnectionHandle connectionHandle, HttpRequestListener listener) {
        // Convert to PushTNG's response object.
        HttpResponse httpResponse = new NimbleAndroidHttpResponse();
        // Set Statuscode
        httpResponse.setCode(connectionHandle.getResponse().getStatusCode());
        // Set Url
        URL responseUrl = connectionHandle.getResponse().getUrl();
        // A response with no URL gives a null URL string instead of failing on toString.
        String responseUrlString = responseUrl == null ? null : responseUrl.toString();
        httpResponse.setUrl(responseUrlString);
        // Set Body
        try {
            // If reading the stream throws IOException, the error is logged and the body is left
            // unset, but the headers are still copied and the listener is still notified.
            httpResponse.setBody(Utility.readStringFromStream(connectionHandle.getResponse().getDataStream()));
        } catch (IOException e) {
            Log.Helper.LOGES(LOG_TAG, "IOException reading response body: " + e.toString());
        }
        // Set Headers
        httpResponse.setHeaders(connectionHandle.getResponse().getHeaders());
        // Inform listener of result.
        listener.onComplete(httpResponse);
    }
}
