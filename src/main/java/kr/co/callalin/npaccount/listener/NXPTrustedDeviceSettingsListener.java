package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;

/** Hears this device's trusted-device status once the settings page closed. */
public interface NXPTrustedDeviceSettingsListener {
    void onResult(NXPTrustedDeviceSettingsResult result);
}
