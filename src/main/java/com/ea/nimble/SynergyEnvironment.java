package com.ea.nimble;

import java.util.UUID;

/**
 * The game's server environment, from the Nimble settings: com.ea.nimble.synergy.productId,
 * com.ea.nimble.synergy.sellId and com.ea.nimble.synergy.&lt;key&gt; for each server URL (null
 * while unset). The device id is made once and kept in the component's persistence.
 */
public class SynergyEnvironment implements ISynergyEnvironment {
    public static final String COMPONENT_ID = "com.ea.nimble.synergy";
    private static final String SETTING = "com.ea.nimble.synergy.";
    private static final SynergyEnvironment s_instance = new SynergyEnvironment();

    public static ISynergyEnvironment getComponent() {
        return s_instance;
    }

    @Override
    public synchronized String getEADeviceId() {
        Persistence persistence = PersistenceService.getPersistenceForNimbleComponent(COMPONENT_ID, Persistence.Storage.CACHE);
        String deviceId = persistence == null ? null : (String) persistence.getValue("eaDeviceId");
        if (deviceId == null && persistence != null) {
            deviceId = UUID.randomUUID().toString();
            persistence.setValue("eaDeviceId", deviceId);
        }
        return deviceId;
    }

    @Override
    public String getProductId() {
        return NimbleApplicationConfiguration.getConfigValueAsString(SETTING + "productId");
    }

    @Override
    public String getSellId() {
        return NimbleApplicationConfiguration.getConfigValueAsString(SETTING + "sellId");
    }

    @Override
    public String getServerUrlWithKey(String key) {
        return NimbleApplicationConfiguration.getConfigValueAsString(SETTING + key);
    }
}
