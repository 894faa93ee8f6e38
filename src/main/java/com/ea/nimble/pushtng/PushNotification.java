/*
 * Holds the component id, setup-complete notification name, default channel and tracking constants
 * for the push component. It looks up the registered IPushNotification through Base by that id,
 * and initialize registers a new PushNotificationImpl under the same id.
 */
package com.ea.nimble.pushtng;

import com.ea.nimble.Base;
import com.ea.nimble.Log;

public class PushNotification {
    public static final String COMPONENT_ID = "com.ea.nimble.pushtng";
    public static final String NOTIFICATION_PUSHTNG_COMPONENT_SETUP_COMPLETE = "nimble.pushtng.componentSetupComplete";

    public static final String DEFAULT_CHANNEL_ID = "nimble_default";
    public static final String DEFAULT_CHANNEL_NAME = "Default";

    private static void initialize() {
    	Log.Helper.LOGFUNCS("PushNotification");
        Base.registerComponent(new PushNotificationImpl(), PushNotification.COMPONENT_ID);
    }
    
    public static IPushNotification getComponent() {
        // The cast assumes that whatever is registered under COMPONENT_ID implements
        // IPushNotification.
        return (IPushNotification)Base.getComponent(COMPONENT_ID);
    }

    public static final String KEY_TRACKING_TYPE = "trackingType";

    public static final String DISABLED_REASON_OPT_OUT = "opt_out";
    public static final String DISABLED_REASON_GAME_SERVER = "game_server";
    public static final String DISABLED_REASON_REGISTER_FAILURE = "client_register_failure";

}
