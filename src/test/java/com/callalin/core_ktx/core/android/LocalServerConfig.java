package com.callalin.core_ktx.core.android;

import com.callalin.core.android.NXPApplicationConfigInterface;

/**
 * An application config for tests and the start: every platform server, and the analytics server
 * (its region host), at one address on this machine (a stand-in), in the Test environment; the other settings as the manifest gives them.
 * Handed to NXPApplicationConfigManager.setApplicationConfig, it is stored and used from then on,
 * also after the next start.
 */
public class LocalServerConfig extends NXPDefaultApplicationConfig {
    private final String serverUrl;

    public LocalServerConfig(String serverUrl) {
        super(NXPApplicationManager.INSTANCE);
        this.serverUrl = serverUrl;
    }

    @Override
    public String getServerURL(NXPApplicationConfigInterface.ServerType type) {
        return serverUrl;
    }

    @Override
    public String getAnalyticsRegionHost() {
        return serverUrl;
    }

    @Override
    public NXPApplicationConfigInterface.ServerEnvironment getServerEnvironment() {
        return NXPApplicationConfigInterface.ServerEnvironment.Test;
    }
}
