package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;

/**
 * A request to the community server: plain JSON; errors come as {errorCode, error, errorDescription}.
 */
public class NXToyCommunityRequest extends NXToyRequest {
    public NXToyCommunityRequest() {
        super(ServerType.Community);
    }
}
