package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;

/**
 * A request to the push server: plain JSON; errors come as {errorCode, error, errorDescription}.
 */
public class NXToyPushRequest extends NXToyRequest {
    public NXToyPushRequest() {
        super(ServerType.Push);
    }
}
