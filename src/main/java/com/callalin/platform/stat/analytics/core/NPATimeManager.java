package com.callalin.platform.stat.analytics.core;

import android.os.SystemClock;

/**
 * Times of the logs: the device's clock corrected by the analytics server's (known once a server
 * answer gave its date), and the time since the analytics started.
 */
public class NPATimeManager {
    private static final NPATimeManager instance = new NPATimeManager();
    private final long startUptime = SystemClock.elapsedRealtime();
    private volatile long serverOffset = 0L;

    public static NPATimeManager getInstance() {
        return instance;
    }

    public long getFixedCurrentTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    public long getCurrentUpTimestamp() {
        return SystemClock.elapsedRealtime() - startUptime;
    }

    /**
     * A server time of 0 (no date in the answer) changes nothing.
     */
    public void syncServerTime(long serverTime) {
        if (serverTime > 0) {
            serverOffset = serverTime - System.currentTimeMillis();
            NPALogInfo.INSTANCE.setTimeSync(true);
        }
    }
}
