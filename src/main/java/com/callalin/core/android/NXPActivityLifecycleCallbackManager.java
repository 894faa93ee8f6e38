package com.callalin.core.android;

/**
 * The legacy name of the activity lifecycle relay: {@link #getInstance()} is the core_ktx manager.
 */
public final class NXPActivityLifecycleCallbackManager {
    private NXPActivityLifecycleCallbackManager() {
    }

    public static com.callalin.core_ktx.core.android.NXPActivityLifecycleCallbackManager getInstance() {
        return com.callalin.core_ktx.core.android.NXPActivityLifecycleCallbackManager.INSTANCE;
    }
}
