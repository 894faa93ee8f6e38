package com.callalin.core.android;

/**
 * The legacy name of the application config: {@link #getInstance()} is the core_ktx manager.
 */
public final class NXPApplicationConfigManager {
    private NXPApplicationConfigManager() {
    }

    public static com.callalin.core_ktx.core.android.NXPApplicationConfigManager getInstance() {
        return com.callalin.core_ktx.core.android.NXPApplicationConfigManager.Companion.getInstance(false);
    }
}
