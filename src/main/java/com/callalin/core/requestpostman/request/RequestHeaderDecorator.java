package com.callalin.core.requestpostman.request;

import java.util.Map;

/**
 * Adds to a request's headers as it goes out: gets the request's own headers, returns the headers
 * to send.
 */
public interface RequestHeaderDecorator {
    Map<String, String> decorate(Map<String, String> headers);
}
