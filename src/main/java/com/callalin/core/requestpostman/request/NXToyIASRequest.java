package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;

/**
 * A request to the sign-in (InSign) server's authentication services: plain JSON; an error's body is the result class's own shape.
 */
public class NXToyIASRequest extends NXToyRequest {
    public NXToyIASRequest() {
        super(ServerType.InSign);
    }
}
