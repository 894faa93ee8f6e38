package com.callalin.core.android;

import android.app.Application;

/**
 * The legacy name of the application-created callbacks: {@link #getInstance()} is the core_ktx
 * manager, and a legacy callback's onCreateApplication is its onCreate.
 */
public final class NXPApplicationLifeCycleManager {
    private NXPApplicationLifeCycleManager() {
    }

    public static com.callalin.core_ktx.core.android.NXPApplicationLifeCycleManager getInstance() {
        return com.callalin.core_ktx.core.android.NXPApplicationLifeCycleManager.INSTANCE;
    }

    public interface ApplicationLifecycleCallbacks
            extends com.callalin.core_ktx.core.android.NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks {
        void onCreateApplication(Application application);

        @Override
        default void onCreate(Application application) {
            onCreateApplication(application);
        }
    }
}
