package com.ea.eadp.http.services;

import com.ea.eadp.http.models.HttpRequest;

import java.io.IOException;

/** Makes the HTTP requests of the push library; the app hands in its own network layer. */
public interface HttpService {
    /** Throws when the network layer is not available. */
    HttpRequest createHttpRequest() throws IOException;
}
