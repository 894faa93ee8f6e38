package com.callalin.platform.stat.analytics.log;

/**
 * A request to the log manager that changes what later logs carry: a field (key, value; a null
 * value removes it) or the send period (value in milliseconds).
 */
public class NPARequestLog extends NPALog {
    private final String key;
    private final Object value;

    public NPARequestLog(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
