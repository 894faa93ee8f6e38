package com.ea.nimble;

import java.net.URL;
import java.util.HashMap;

/** Asynchronous HTTP: the callback gets the finished connection on the main thread. */
public interface INetwork {
    NetworkConnectionHandle sendGetRequest(URL url, HashMap<String, String> headers, NetworkConnectionCallback callback);

    NetworkConnectionHandle sendPostRequest(URL url, HashMap<String, String> headers, byte[] body, NetworkConnectionCallback callback);
}
