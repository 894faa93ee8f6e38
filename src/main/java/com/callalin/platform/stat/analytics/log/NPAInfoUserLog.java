package com.callalin.platform.stat.analytics.log;

/**
 * One value of the info-user log, which is sent again with every batch until it is removed.
 */
public class NPAInfoUserLog extends NPARequestLog {
    public NPAInfoUserLog(String key, Object value) {
        super(key, value);
    }
}
