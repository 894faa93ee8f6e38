package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;

/**
 * A request to the store (stamp) server: plain JSON; errors come as {error_code, error, error_description}.
 */
public class NXToyStoreRequest extends NXToyRequest {
    public NXToyStoreRequest() {
        super(ServerType.Store);
    }
}
