/*
 * send queues each request on a worker pool and returns its handle at once; the worker runs
 * request(), stores the response on the handle and then posts the callback to the main looper. The
 * handle's response is null until the worker sets it, so a caller reads it in the callback.
 * request() catches every exception, turning a failure into a response with status 0, the
 * requested URL, an empty body and no headers.
 */
package com.ea.nimble;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The Nimble network component: HttpURLConnection requests on a worker thread. */
public class Network implements INetwork {
    private static final Network s_instance = new Network();
    /**
     * A cached pool starts a new thread whenever all are busy, so requests run concurrently and
     * their callbacks may arrive in any order.
     */
    private final ExecutorService m_executor = Executors.newCachedThreadPool();
    /**
     * Posting through a main-looper handler is what puts every callback on the main thread.
     */
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());

    public static INetwork getComponent() {
        return s_instance;
    }

    @Override
    public NetworkConnectionHandle sendGetRequest(URL url, HashMap<String, String> headers, NetworkConnectionCallback callback) {
        return send("GET", url, headers, null, callback);
    }

    @Override
    public NetworkConnectionHandle sendPostRequest(URL url, HashMap<String, String> headers, byte[] body, NetworkConnectionCallback callback) {
        return send("POST", url, headers, body, callback);
    }

    private NetworkConnectionHandle send(final String method, final URL url, final HashMap<String, String> headers,
                                         final byte[] body, final NetworkConnectionCallback callback) {
        final NetworkConnectionHandle handle = new NetworkConnectionHandle();
        m_executor.execute(new Runnable() {
            @Override
            public void run() {
                // The response is stored before the callback is posted, so the callback always
                // finds it on the handle.
                handle.setResponse(request(method, url, headers, body));
                // With a null callback the request still runs; the caller can only poll the
                // handle.
                if (callback != null) {
                    m_mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(handle);
                        }
                    });
                }
            }
        });
        return handle;
    }

    private static NetworkConnectionHandle.Response request(String method, URL url, Map<String, String> headers, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Only a non-null body turns on output and writes it, so a GET sends no body.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // From status 400 up the body comes from the error stream, so a 404 still returns the
            // server's error page; a missing error stream gives an empty body.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int read; (read = stream.read(buffer)) != -1; ) {
                        data.write(buffer, 0, read);
                    }
                }
            }
            Map<String, String> responseHeaders = new HashMap<String, String>();
            // The null key is the status line and is skipped; only the first value of each header
            // is kept, so a repeated header such as Set-Cookie loses its later values.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            // connection.getURL() is the URL after any redirects, which may differ from the one
            // requested.
            return new NetworkConnectionHandle.Response(status, connection.getURL(), data.toByteArray(), responseHeaders);
        } catch (Exception e) {
            Log.Helper.LOGES("Network", method + " " + url + " failed: " + e);
            // Status 0 marks a request that got no answer.
            return new NetworkConnectionHandle.Response(0, url, new byte[0], new HashMap<String, String>());
        } finally {
            // The connection is disconnected on both the success and the failure path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
