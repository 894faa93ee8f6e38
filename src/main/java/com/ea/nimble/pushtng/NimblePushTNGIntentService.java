/*
 * Handles incoming push messages. onHandleMessage stores a received-tracking record for messages
 * carrying both pushId and pnType, then tags the intent before handing it to the base class. For
 * messages with a collapse key, customizeNotification stacks them: earlier texts for that key are
 * kept in a per-key SharedPreferences file and shown together in an inbox-style notification with
 * a count in the title. A delete intent carrying the key is attached, and the broadcast forwarder
 * uses it to clear that file. Foreground state and HTTP transport come from Nimble components.
 */
package com.ea.nimble.pushtng;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.ea.eadp.http.services.HttpService;
import com.ea.eadp.pushnotification.forwarding.GcmIntentService;
import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This is responsible maintaining the GCM Intent and producing the notifications in the Dashboard.
 */

public class NimblePushTNGIntentService extends GcmIntentService {

    /**
     * Extra that the broadcast forwarder reads to tell a dismissed stacked notification apart from
     * a new push.
     */
    public static final String EXTRA_IS_DELETE_INTENT = "IsDeleteIntent";

    private static final String KEY_PUSH_COUNT = "push_count";
    /**
     * Prefix for per-index keys: texts are stored as push_text_list0, push_text_list1 and so on.
     */
    private static final String KEY_PUSH_TEXT_LIST = "push_text_list";
    /**
     * Collapse key value, compared without regard to case, that turns stacking off for a message.
     */
    private static final String DO_NOT_COLLAPSE = "do_not_collapse";

    @Override
    protected void onHandleMessage(Intent intent) {

        Log.Helper.LOGFUNC(this);

        Bundle incomingPayload = intent.getExtras();

        String pushId = incomingPayload.getString("pushId");
        String pushNotifType = incomingPayload.getString("pnType");
        // Tracking is persisted only when both ids are present. The storage key joins the push id
        // with the event name, so pushId abc gives abc_NIMBLESTANDARD::PN_RECEIVED.
        if (pushId != null && pushNotifType != null) {
            Map<String, Object> trackingData = new HashMap<>();
            trackingData.put(PushNotification.KEY_TRACKING_TYPE, "NIMBLESTANDARD::PN_RECEIVED");
            trackingData.put("NIMBLESTANDARD::KEY_PN_MESSAGE_ID", pushId);
            trackingData.put("NIMBLESTANDARD::KEY_PN_MESSAGE_TYPE", pushNotifType);
            PushNotificationImpl.persistTrackingData(getApplicationContext(), trackingData, pushId + "_NIMBLESTANDARD::PN_RECEIVED");
        }

        intent.putExtra("PushNotification", "true");

        super.onHandleMessage(intent);
    }


    @Override
    protected void customizeNotification(NotificationCompat.Builder nb, Bundle intent) {
        Log.Helper.LOGFUNC(this);

        super.customizeNotification(nb, intent);

        // Below API level 11 stacking is skipped and the base-class notification is left as is.
        if (Build.VERSION.SDK_INT < 11) {
            return;//do not do for some OS types.
        }

        final String collapseKey = intent.getString("collapse_key");
        if (collapseKey == null || collapseKey.equalsIgnoreCase(DO_NOT_COLLAPSE)) {
            return;
        }

        Context context = getApplicationContext();
        SharedPreferences prefs =
                context.getSharedPreferences("PushTNGStacking_" + collapseKey, Context.MODE_PRIVATE);
        // Number of texts already stored for this key: 0 for the first message, or after the
        // forwarder has cleared the file.
        int pushCount = prefs.getInt(KEY_PUSH_COUNT, 0);

        //add existing pushes
        Vector<String> pushArray = new Vector<String>();
        // Indices with no stored string are skipped, so the list can be shorter than pushCount.
        for (int i = 0; i < pushCount; i++) {
            String pushText = prefs.getString(KEY_PUSH_TEXT_LIST + i, null);
            if (pushText != null) {
                pushArray.add(pushText);
            }
        }

        // increment push count
        pushCount++;

        //add new push
        pushArray.add(intent.getString("alert"));

        //display total message
        if (pushCount > 1) {
            // Applies only from the second message on. For example, two stored texts plus the new
            // alert give pushCount 3 and three inbox lines.
            Resources resources = getApplicationContext().getResources();
            String packageName = getApplicationContext().getPackageName();
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            for (CharSequence message : pushArray) {
                inboxStyle.addLine(message);
            }

            // doing this so we dont need a string asset
            String stringToUse = getApplicationContext().getResources().getString(resources.getIdentifier("app_name", "string", packageName));
            // The count is appended directly after the app name with no space, so an app named
            // Game gets the title Game(3).
            stringToUse += "(" + pushCount + ")";
            inboxStyle.setBigContentTitle(stringToUse);
            nb.setContentTitle(stringToUse);
            nb.setStyle(inboxStyle);
        }

        // create a pendingIntent for the delete button.
        Intent intermediateIntent = new Intent("com.ea.eadp.pushnotification.FORWARD_AS_ORDERED_BROADCAST");
        // These extras are exactly what the broadcast forwarder checks before clearing this key's
        // stored texts.
        intermediateIntent.putExtra(EXTRA_IS_DELETE_INTENT, true);
        intermediateIntent.putExtra("collapse_key", collapseKey); // the unique key of the push message
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so
        // each update carries fresh extras.
        int permissions = PendingIntent.FLAG_CANCEL_CURRENT;

        // From SDK 31 on the mutability flag has to be given explicitly
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            permissions = permissions | PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code is the collapse key's hash, so different keys get separate delete
        // intents while repeats of one key share one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), collapseKey.hashCode(), intermediateIntent, permissions);

        nb.setDeleteIntent(pendingIntent);

        //store the push text to the shared preferences.
        SharedPreferences.Editor prefsEdit = prefs.edit();
        // The list is saved after the notification is set up, so it includes the new alert for the
        // next message with this key; commit writes synchronously.
        for (int i = 0; i < pushArray.size(); i++) {
            prefsEdit.putString(KEY_PUSH_TEXT_LIST + i, pushArray.elementAt(i));
        }
        prefsEdit.putInt(KEY_PUSH_COUNT, pushCount);
        prefsEdit.commit();
    }

    @Override
    protected boolean isInForeground() {
        Log.Helper.LOGFUNC(this);

        // Foreground is judged by whether Nimble reports the main application as active.
        return ApplicationEnvironment.isMainApplicationActive();
    }

    @Override
    protected HttpService getHttpService() {
        Log.Helper.LOGFUNC(this);

        // Each call returns a new NimbleAndroidHttpService instance.
        return new NimbleAndroidHttpService();
    }
}
