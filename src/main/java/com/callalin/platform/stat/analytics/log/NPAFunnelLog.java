package com.callalin.platform.stat.analytics.log;

/**
 * A step of a funnel.
 */
public class NPAFunnelLog extends NPALog {
    public NPAFunnelLog(String type, Object body) {
        super(type, body);
    }
}
