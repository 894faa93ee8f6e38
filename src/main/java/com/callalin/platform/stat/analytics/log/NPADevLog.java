package com.callalin.platform.stat.analytics.log;

/**
 * A development log: sent only when its level is at or above the dev log level
 * (NPAnalytics.DevLogLevel).
 */
public class NPADevLog extends NPALog {
    private final int level;

    public NPADevLog(int level, Object body) {
        super("DevLog", body);
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
