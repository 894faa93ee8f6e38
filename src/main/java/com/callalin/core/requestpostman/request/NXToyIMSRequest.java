package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;

/**
 * A request to the sign-in (InSign) server's member services, such as PlayNow (/playnow/...): plain JSON; an error's body is the result class's own shape.
 */
public class NXToyIMSRequest extends NXToyRequest {
    public NXToyIMSRequest() {
        super(ServerType.InSign);
    }
}
