package com.ea.eadp.http.models;

import java.util.Map;

/** The answer to an HttpRequest: status code (0 when none came), final URL, body and headers. */
public interface HttpResponse {
    int getCode();

    void setCode(int code);

    void setUrl(String url);

    String getBody();

    void setBody(String body);

    void setHeaders(Map<String, String> headers);
}
