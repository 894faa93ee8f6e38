package com.callalin.platform.stat.analytics.feature.systemsnapshot;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device and app as the initialize and system snapshot logs describe them. System snapshots
 * are sent only when the application's meta-data turns them on (META_KEY_SYSTEM_SNAPSHOT_ON).
 */
public enum NPASystemInfo {
    INSTANCE;

    public static final String META_KEY_SYSTEM_SNAPSHOT_ON = "com.callalin.platform.AnalyticsSystemSnapshotOn";

    private volatile boolean systemSnapshotOn = false;
    private volatile String appLocale;

    public static NPASystemInfo getInstance() {
        return INSTANCE;
    }

    public boolean isSystemSnapshotOn() {
        return systemSnapshotOn;
    }

    public void setSystemSnapshotOn(boolean systemSnapshotOn) {
        this.systemSnapshotOn = systemSnapshotOn;
    }

    public void setAppLocale(String appLocale) {
        this.appLocale = appLocale;
    }

    public Map<String, Object> getSystemInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("os", "Android");
        info.put("osversion", Build.VERSION.RELEASE);
        info.put("devicemodel", Build.MODEL);
        if (appLocale != null) {
            info.put("applocale", appLocale);
        }
        return info;
    }
}
