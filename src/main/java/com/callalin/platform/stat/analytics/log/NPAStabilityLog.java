package com.callalin.platform.stat.analytics.log;

/**
 * A stage log (Stage) or an error log (Error) of the game's stability.
 */
public class NPAStabilityLog extends NPALog {
    public NPAStabilityLog(String type, Object body) {
        super(type, body);
    }
}
