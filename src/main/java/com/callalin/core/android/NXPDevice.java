package com.callalin.core.android;

/**
 * The legacy name of the device's app set ID holder: {@link #getInstance()} is the core_ktx one.
 */
public final class NXPDevice {
    private NXPDevice() {
    }

    public static com.callalin.core_ktx.core.android.NXPDevice getInstance() {
        return com.callalin.core_ktx.core.android.NXPDevice.INSTANCE;
    }
}
