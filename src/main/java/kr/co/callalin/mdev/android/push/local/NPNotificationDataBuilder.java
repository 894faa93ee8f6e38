/*
 * Fills one NPNotificationData through chained setters, and build returns that same object, so
 * setters called after build still change it. Nothing is checked, and an unset field keeps its
 * Java default (null, or 0 for pushType).
 */
package kr.co.callalin.mdev.android.push.local;

/** Builds an NPNotificationData for the notification id given. */
public class NPNotificationDataBuilder {
    private final NPNotificationData data;

    public NPNotificationDataBuilder(int notificationId) {
        data = new NPNotificationData(notificationId);
    }

    public NPNotificationDataBuilder setTitle(String title) {
        data.title = title;
        return this;
    }

    public NPNotificationDataBuilder setMessage(String message) {
        data.message = message;
        return this;
    }

    public NPNotificationDataBuilder setPushType(int pushType) {
        data.pushType = pushType;
        return this;
    }

    public NPNotificationDataBuilder setTime(int year, int month, int day, int hour, int minute, int second) {
        // Kept as six ints in argument order, year first and second last; no value is
        // range-checked.
        data.time = new int[]{year, month, day, hour, minute, second};
        return this;
    }

    public NPNotificationDataBuilder setMeta(String meta) {
        data.meta = meta;
        return this;
    }

    public NPNotificationData build() {
        return data;
    }
}
