package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;

/**
 * A request to the Bolt server's event (eve) services: plain JSON; errors come as Bolt's
 * {errorCode, errorText, errorDetail}.
 */
public class NXPToyEveRequest extends NXToyRequest {
    public NXPToyEveRequest() {
        super(ServerType.Bolt);
    }
}
