package com.callalin.platform.stat.analytics.log;

/**
 * The device and app as they are now, with the game's extra info.
 */
public class NPASystemSnapshotLog extends NPALog {
    public NPASystemSnapshotLog(String type, Object body) {
        super(type, body);
    }
}
