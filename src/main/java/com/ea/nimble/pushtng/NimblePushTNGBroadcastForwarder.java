package com.ea.nimble.pushtng;

import android.content.Context;
import android.os.Bundle;

import com.ea.eadp.http.services.HttpService;
import com.ea.eadp.pushnotification.forwarding.PushBroadcastForwarder;
import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.Log;
import com.ea.nimble.NimbleApplicationConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Intercepts push broadcasts. Delete intents clear the stacking state, and pushes arriving while
 * the App is in the foreground are not shown as notifications.
 */
public class NimblePushTNGBroadcastForwarder extends PushBroadcastForwarder {

    @Override
    protected void handleNewPushNotification(Context context, Bundle bundle) {

        Log.Helper.LOGFUNC(this);

        //see if this has the delete intent to handle
        boolean isDeleteIntent = bundle.getBoolean(NimblePushTNGIntentService.EXTRA_IS_DELETE_INTENT);
        if (isDeleteIntent) {
            //clear the shared prefs removing all the multiple pushes
            String collapseKey = bundle.getString("collapse_key");
            if (collapseKey != null) {
                // The preference file name must match the one NimblePushTNGIntentService builds
                // from the same collapse key. Clearing it resets the stored count to zero, so the
                // next push starts a new stack.
                context.getApplicationContext().getSharedPreferences("PushTNGStacking_" + collapseKey, Context.MODE_PRIVATE).edit().clear().commit();
            }
            // A delete intent records no tracking and shows nothing.
            return;
        }

        String pushId = bundle.getString("pushId");
        String pushNotifType = bundle.getString("pnType");
        if (pushId != null && pushNotifType != null) {
            Map<String, Object> trackingData = new HashMap<>();
            trackingData.put(PushNotification.KEY_TRACKING_TYPE, "NIMBLESTANDARD::PN_SHOWN_TO_USER");
            trackingData.put("NIMBLESTANDARD::KEY_PN_MESSAGE_ID", pushId);
            trackingData.put("NIMBLESTANDARD::KEY_PN_MESSAGE_TYPE", pushNotifType);
            // Tracking is stored before the foreground check, so it is kept in both branches. The
            // key joins the push id and the event, e.g. "42_NIMBLESTANDARD::PN_SHOWN_TO_USER".
            PushNotificationImpl.persistTrackingData(context, trackingData, pushId + "_NIMBLESTANDARD::PN_SHOWN_TO_USER");
        }

        //check for App being active and call showMessage instead of handleNewPushNotification
        if (ApplicationEnvironment.isMainApplicationActive()) {

            try {
                showMessage(bundle);
                //send the tracking requests stored locally
                PushNotification.getComponent().sendPendingTrackingRequests();
            } catch (java.lang.AssertionError ae) {
                // sending failed; the stored tracking requests stay pending
            }
        } else {
            super.handleNewPushNotification(context, bundle);
        }
    }

    protected void showMessage(Bundle bundle) {
        Log.Helper.LOGFUNC(this);

        //intentionally empty: no notification is shown while the App is in the foreground
    }

    @Override
    protected String getPushTargetActivity(Context context) {
        Log.Helper.LOGFUNC(this);

        // use the configured target activity if present, otherwise the launch activity
        String targetActivityName = null;
        // A value of 0 means no resource id is configured.
        int targetActivityResId = NimbleApplicationConfiguration.getConfigValueAsInt("com.ea.nimble.pushtng.notification.activity.name");
        if (targetActivityResId != 0) {
            targetActivityName = context.getResources().getString(targetActivityResId);
        } else {
            Log.Helper.LOGIS("PushTNG", "Could not locate target activity. PN delivered to launch activity");
            Context appContext = context.getApplicationContext();
            // If the package has no launch activity, getLaunchIntentForPackage returns null and
            // this line throws.
            targetActivityName = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName()).resolveActivity(appContext.getPackageManager()).getClassName();
        }
        return targetActivityName;
    }

    @Override
    protected HttpService getHttpService() {
        Log.Helper.LOGFUNC(this);

        return new NimbleAndroidHttpService();
    }
}
