package com.ea.eadp.http.models;

public interface HttpRequestListener {
    /** The request's response; its code is 0 when no answer came. */
    void onComplete(HttpResponse response);
}
