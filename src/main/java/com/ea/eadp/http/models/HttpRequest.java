package com.ea.eadp.http.models;

import java.net.URL;

/**
 * One HTTP request of the push library: its resource, headers and body are set first, then it is
 * sent with one of the methods, synchronously or with a listener that gets the response.
 */
public interface HttpRequest {
    HttpRequest setResource(URL resource);

    URL getResource();

    HttpRequest setHeader(String key, String value);

    String getValueForHeader(String header);

    HttpRequest setBody(String body);

    HttpRequest setBody(String body, String encoding);

    HttpRequest setJsonBody(String body);

    HttpRequest setJsonBody(String body, String encoding);

    HttpResponse get();

    void getAsync(HttpRequestListener listener);

    HttpResponse post();

    void postAsync(HttpRequestListener listener);

    HttpResponse put();

    void putAsync(HttpRequestListener listener);

    HttpResponse delete();

    void deleteAsync(HttpRequestListener listener);
}
