package kr.co.callalin.mdev.android.push.local;

/**
 * A local notification to show at a time: its id (the key to cancel it by), title, message, push
 * type, the time (year, month, day, hour, minute, second) and meta. Made by NPNotificationDataBuilder.
 */
public class NPNotificationData {
    final int notificationId;
    String title;
    String message;
    int pushType;
    int[] time;
    String meta;

    NPNotificationData(int notificationId) {
        this.notificationId = notificationId;
    }
}
