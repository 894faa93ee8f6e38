package com.callalin.platform.stat.analytics.network;

/**
 * The analytics server's answer: its HTTP status (-1: no answer) and body.
 */
public class NPAResponse {
    private final int statusCode;
    private final String body;

    public NPAResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
