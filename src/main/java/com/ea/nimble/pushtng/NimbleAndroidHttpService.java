package com.ea.nimble.pushtng;

import com.ea.eadp.http.models.HttpRequest;
import com.ea.eadp.http.services.HttpService;

import java.io.IOException;

/** The PushTNG library's requests, made through the Nimble network component. */
class NimbleAndroidHttpService implements HttpService {
    @Override
    public HttpRequest createHttpRequest() throws IOException {
        return new NimbleAndroidHttpRequest();
    }
}
