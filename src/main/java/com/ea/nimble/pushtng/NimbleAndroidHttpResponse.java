/*
 * Holds one response's status code, URL, body and headers as the HTTP library sets them, and
 * exposes only code and body for reading. Fields stay 0 or null until their setter runs. The
 * headers map is stored as given, not copied.
 */
package com.ea.nimble.pushtng;

import com.ea.eadp.http.models.HttpResponse;

import java.util.Map;

/** A Nimble network response as the PushTNG library reads it. */
class NimbleAndroidHttpResponse implements HttpResponse {
    private int code;
    private String url;
    private String body;
    private Map<String, String> headers;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
