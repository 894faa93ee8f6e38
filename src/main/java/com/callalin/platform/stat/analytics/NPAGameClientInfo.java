package com.callalin.platform.stat.analytics;

import java.util.Map;

/**
 * What the game tells the analytics at initialize: its analytics service id, the device's id
 * (mid), the analytics server (regionDomain), a custom config (interval: the send period in
 * seconds; offline: true keeps the logs on the device), the app's locale and the platform's version.
 */
public class NPAGameClientInfo {
    public static final String DEFAULT_REGION_DOMAIN = "https://nxlog.sdk.example";

    public String serviceId;
    public String mid;
    public String regionDomain = DEFAULT_REGION_DOMAIN;
    public Map<String, Object> customConfig;
    public String appLocale;
    public String toyVersion;
}
