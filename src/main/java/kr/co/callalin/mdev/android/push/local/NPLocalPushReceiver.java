/*
 * Receives NPLocalPush alarms, drops the id from the scheduled set and posts the notification with
 * a launcher tap intent.
 */
package kr.co.callalin.mdev.android.push.local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callalin.npaccount.R;

/**
 * A local notification's alarm went off: the notification is shown (channel "local_push"); its
 * tap opens the app's launcher with the extra "toy_local_push_click_event_extra" (the
 * notification's id, push type and meta), which tells the game it was opened from a push.
 */
public class NPLocalPushReceiver extends BroadcastReceiver {
    static final String CHANNEL_ID = "local_push";
    public static final String CLICK_EXTRA = "toy_local_push_click_event_extra";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Id 0 is the fallback when the extra is missing; the same id is used below for the
        // notification and the request code.
        int id = intent.getIntExtra(NPLocalPush.EXTRA_ID, 0);
        NPLocalPush.fired(context, id);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not change its importance, so creating it on
        // every alarm leaves the channel as it is; the channel is named after the app label.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()),
                NotificationManager.IMPORTANCE_DEFAULT));

        Bundle click = new Bundle();
        click.putInt(NPLocalPush.EXTRA_ID, id);
        click.putInt(NPLocalPush.EXTRA_PUSH_TYPE, intent.getIntExtra(NPLocalPush.EXTRA_PUSH_TYPE, 0));
        click.putString(NPLocalPush.EXTRA_META, intent.getStringExtra(NPLocalPush.EXTRA_META));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.putExtra(CLICK_EXTRA, click);

        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(intent.getStringExtra(NPLocalPush.EXTRA_TITLE))
                .setContentText(intent.getStringExtra(NPLocalPush.EXTRA_MESSAGE))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Calling notify with an id that is already shown replaces that notification instead of
        // adding a new one.
        manager.notify(id, notification);
    }
}
