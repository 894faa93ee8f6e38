package com.ea.eadp.pushnotification.forwarding;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.ea.eadp.http.services.HttpService;
import com.ea.eadp.pushnotification.services.AndroidPushService;

/**
 * The app's last receiver of the pushes that GcmIntentService forwards (and of the intents of their
 * notifications): it shows each push's notification, whose tap opens getPushTargetActivity with
 * the push's extras, and reports the push to the push server as shown.
 */
public abstract class PushBroadcastForwarder extends BroadcastReceiver {
    public static final String ACTION = "com.ea.eadp.pushnotification.FORWARD_AS_ORDERED_BROADCAST";
    static final String EXTRA_NOTIFICATION = "com.ea.eadp.pushnotification.notification";
    /** GCM's collapse key of a push that replaces no other. */
    private static final String DO_NOT_COLLAPSE = "do_not_collapse";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            handleNewPushNotification(context, intent.getExtras());
        }
    }

    /**
     * Posts the notification that came with the push; a push with none (it came while the app was in
     * the foreground) is not shown. Pushes with one collapse key share one notification.
     */
    protected void handleNewPushNotification(Context context, Bundle bundle) {
        Notification notification = bundle.getParcelable(EXTRA_NOTIFICATION);
        if (notification == null) {
            return;
        }
        Bundle push = new Bundle(bundle);
        push.remove(EXTRA_NOTIFICATION);
        String collapseKey = push.getString("collapse_key");
        int id = collapseKey != null && !collapseKey.equalsIgnoreCase(DO_NOT_COLLAPSE)
                ? collapseKey.hashCode() : (int) SystemClock.elapsedRealtime();
        Intent open = new Intent().setClassName(context, getPushTargetActivity(context)).putExtras(push)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        notification.contentIntent = PendingIntent.getActivity(context, id, open, flags);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        AndroidPushService.trackEvent(context, getHttpService(), "shown", push);
    }

    /** The class name of the activity that a tap on a push's notification opens. */
    protected abstract String getPushTargetActivity(Context context);

    protected abstract HttpService getHttpService();
}
