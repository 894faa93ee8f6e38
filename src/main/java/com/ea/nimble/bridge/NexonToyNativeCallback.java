/*
 * Passes the event type, result and error message strings of each request to the native callback
 * stored under one id, and releases the id in finalize.
 */
package com.ea.nimble.bridge;

import com.ea.nimble.INimbleNexonToy;

public class NexonToyNativeCallback implements INimbleNexonToy.RequestCallback {
    private int m_id;

    public NexonToyNativeCallback(int id) {
        m_id = id;
    }

    @Override
    public void callback(String eventType, String result, String errorMessage) {
        BaseNativeCallback.sendNativeCallback(m_id, eventType, result, errorMessage);
    }

    @Override
    public void finalize() {
        BaseNativeCallback.nativeFinalize(m_id);
    }
}
