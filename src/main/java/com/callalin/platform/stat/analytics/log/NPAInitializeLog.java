package com.callalin.platform.stat.analytics.log;

import java.util.Map;

/**
 * The first log of a start: the game's client info, the analytics server it goes to, and the
 * custom config it was started with.
 */
public class NPAInitializeLog extends NPALog {
    private final String serverUrl;
    private Map<String, Object> customConfig;

    public NPAInitializeLog(String serverUrl, Map<String, Object> clientInfo) {
        super("Initialize", clientInfo);
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public Map<String, Object> getCustomConfig() {
        return customConfig;
    }

    public void setCustomConfig(Map<String, Object> customConfig) {
        this.customConfig = customConfig;
    }
}
