/*
 * Gets a finished request's handle, on the main thread.
 */
package com.ea.nimble;

public interface NetworkConnectionCallback {
    void callback(NetworkConnectionHandle connectionHandle);
}
