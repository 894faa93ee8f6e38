package com.callalin.core.android;

/**
 * The legacy name of the platform's application hooks: {@link #getInstance()} is the core_ktx manager.
 */
public final class NXPApplicationManager {
    private NXPApplicationManager() {
    }

    public static com.callalin.core_ktx.core.android.NXPApplicationManager getInstance() {
        return com.callalin.core_ktx.core.android.NXPApplicationManager.INSTANCE;
    }
}
