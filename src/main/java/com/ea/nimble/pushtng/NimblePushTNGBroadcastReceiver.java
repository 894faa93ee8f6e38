/*
 * Makes the push library's GCM receiver route incoming messages to NimblePushTNGIntentService by
 * returning that service's class name.
 */
package com.ea.nimble.pushtng;

import com.ea.eadp.pushnotification.forwarding.GcmBroadcastReceiver;
import com.ea.nimble.Log;

public class NimblePushTNGBroadcastReceiver extends GcmBroadcastReceiver {

    @Override
    protected String getIntentServiceName() {
        Log.Helper.LOGFUNC(this);

        return NimblePushTNGIntentService.class.getName();
    }
}
