/*
 * Hands Volley the response bytes undecoded and leaves any decoding to the listener. The request
 * body is declared as UTF-8 JSON.
 */
package com.callalin.core.requestpostman.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * The Volley request that carries an NXToyRequest: its answer is the body's bytes.
 */
public class NXToyByteArrayRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;

    public NXToyByteArrayRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The cache entry is built from the response headers, so Volley's usual caching rules
        // apply.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // Runs on Volley's delivery thread, which is the main thread by default.
        listener.onResponse(response);
    }
}
