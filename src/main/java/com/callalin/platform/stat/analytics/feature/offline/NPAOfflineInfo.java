package com.callalin.platform.stat.analytics.feature.offline;

/**
 * Offline mode (the custom config's "offline"): logs stay on the device and nothing is sent.
 */
public class NPAOfflineInfo {
    private static final NPAOfflineInfo instance = new NPAOfflineInfo();
    private volatile boolean offlineModeOn = false;

    public static NPAOfflineInfo getInstance() {
        return instance;
    }

    public boolean isOfflineModeOn() {
        return offlineModeOn;
    }

    public void setOfflineModeOn(boolean offlineModeOn) {
        this.offlineModeOn = offlineModeOn;
    }
}
