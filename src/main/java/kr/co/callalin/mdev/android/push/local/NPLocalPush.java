/*
 * Schedules, tracks and cancels local notification alarms. The scheduled ids are kept as strings
 * in a private SharedPreferences set, which NPLocalPushReceiver prunes when an alarm fires.
 */
package kr.co.callalin.mdev.android.push.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Local notifications: each is an alarm (AlarmManager, at its time on the device's clock) that
 * NPLocalPushReceiver turns into a notification. The ids of the alarms set are kept, so that all
 * can be cancelled.
 */
public final class NPLocalPush {
    /**
     * Extra keys also read by NPLocalPushReceiver.
     */
    static final String EXTRA_ID = "notificationID";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_PUSH_TYPE = "pushType";
    static final String EXTRA_META = "meta";
    private static final String PREFERENCES = "NPLocalPush";
    private static final String SCHEDULED = "scheduled";

    private NPLocalPush() {
    }

    /** Sets the notification's alarm; one with the same id is replaced. */
    public static void dispatch(Context context, NPNotificationData data) {
        Calendar time = Calendar.getInstance();
        // clear drops every field of the current time, milliseconds included, so only the six
        // given values count.
        time.clear();
        // time holds year, month, day, hour, minute and second; the month is 1-based, so month 1
        // becomes Calendar's 0 (January), read in the default time zone.
        time.set(data.time[0], data.time[1] - 1, data.time[2], data.time[3], data.time[4], data.time[5]);
        Intent intent = alarmIntent(context, data.notificationId)
                .putExtra(EXTRA_TITLE, data.title)
                .putExtra(EXTRA_MESSAGE, data.message)
                .putExtra(EXTRA_PUSH_TYPE, data.pushType)
                .putExtra(EXTRA_META, data.meta);
        // The request code is the notification id, and the intent differs only in extras. A second
        // dispatch with that id therefore matches the old PendingIntent, updates its extras and
        // replaces the alarm.
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent(context, data.notificationId, intent));
        Set<String> ids = scheduled(context);
        ids.add(String.valueOf(data.notificationId));
        save(context, ids);
    }

    public static void cancel(Context context, int[] notificationIds) {
        Set<String> ids = scheduled(context);
        for (int id : notificationIds) {
            // A matching PendingIntent is rebuilt from the id alone; extras play no part in
            // matching, so this cancels the alarm that dispatch set.
            alarmManager(context).cancel(pendingIntent(context, id, alarmIntent(context, id)));
            ids.remove(String.valueOf(id));
        }
        save(context, ids);
    }

    public static void cancelAll(Context context) {
        Set<String> ids = scheduled(context);
        // A set holds no duplicates, so the array has each stored id once; an empty set leads to
        // an empty cancel.
        int[] all = new int[ids.size()];
        int i = 0;
        for (String id : ids) {
            all[i++] = Integer.parseInt(id);
        }
        cancel(context, all);
    }

    /** The alarm went off: it is no longer scheduled. */
    static void fired(Context context, int notificationId) {
        Set<String> ids = scheduled(context);
        ids.remove(String.valueOf(notificationId));
        save(context, ids);
    }

    private static Intent alarmIntent(Context context, int notificationId) {
        return new Intent(context, NPLocalPushReceiver.class).putExtra(EXTRA_ID, notificationId);
    }

    private static PendingIntent pendingIntent(Context context, int notificationId, Intent intent) {
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static Set<String> scheduled(Context context) {
        // Copied because the set returned by getStringSet must not be modified; edits go to the
        // copy, and save writes it back.
        return new HashSet<>(preferences(context).getStringSet(SCHEDULED, new HashSet<>()));
    }

    private static void save(Context context, Set<String> ids) {
        preferences(context).edit().putStringSet(SCHEDULED, ids).apply();
    }
}
