package com.ea.eadp.pushnotification.forwarding;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.ea.eadp.http.services.HttpService;
import com.ea.eadp.pushnotification.services.AndroidPushService;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Handles the GCM messages that GcmBroadcastReceiver hands on: each push is reported to the push
 * server as received, its notification is built (unless the app is in the foreground), and it is
 * forwarded to the app as an ordered broadcast (PushBroadcastForwarder.ACTION), whose last
 * receiver, the app's PushBroadcastForwarder, shows it.
 */
public abstract class GcmIntentService extends IntentService {
    /** The app's notification channel (a string resource, in the application's meta-data), else this one. */
    private static final String CHANNEL_SETTING = "com.ea.nimble.pushtng.channel.id";
    private static final String DEFAULT_CHANNEL = "nimble_default";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null
                && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(GoogleCloudMessaging.getInstance(this).getMessageType(intent))) {
            onHandleMessage(intent);
        }
    }

    protected void onHandleMessage(Intent intent) {
        Bundle push = intent.getExtras();
        AndroidPushService.trackEvent(this, getHttpService(), "received", push);
        Intent forward = new Intent(PushBroadcastForwarder.ACTION).setPackage(getPackageName()).putExtras(push);
        if (!isInForeground()) {
            NotificationCompat.Builder nb = new NotificationCompat.Builder(this, channelId());
            customizeNotification(nb, push);
            forward.putExtra(PushBroadcastForwarder.EXTRA_NOTIFICATION, nb.build());
        }
        sendOrderedBroadcast(forward, null);
    }

    /** The push's text ("alert") under the app's name and icon; the notification goes away when tapped. */
    protected void customizeNotification(NotificationCompat.Builder nb, Bundle intent) {
        ApplicationInfo app = getApplicationInfo();
        int icon = AndroidPushService.getNotificationIcon(this);
        nb.setSmallIcon(icon != 0 ? icon : app.icon)
                .setContentTitle(getPackageManager().getApplicationLabel(app))
                .setContentText(intent.getString("alert"))
                .setAutoCancel(true);
    }

    protected abstract boolean isInForeground();

    protected abstract HttpService getHttpService();

    private String channelId() {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.getInt(CHANNEL_SETTING) != 0) {
                return getString(metaData.getInt(CHANNEL_SETTING));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // this package is installed
        }
        return DEFAULT_CHANNEL;
    }
}
