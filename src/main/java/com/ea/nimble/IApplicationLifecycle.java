package com.ea.nimble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Registration of the callbacks that ApplicationLifecycle hands the forwarded activity lifecycle,
 * the activity events and the application's launch, suspend, resume and quit to.
 */
public interface IApplicationLifecycle {
    void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks);

    void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks);

    void registerActivityEventCallbacks(ActivityEventCallbacks callbacks);

    void unregisterActivityEventCallbacks(ActivityEventCallbacks callbacks);

    void registerApplicationLifecycleCallbacks(ApplicationLifecycleCallbacks callbacks);

    void unregisterApplicationLifecycleCallbacks(ApplicationLifecycleCallbacks callbacks);

    interface ActivityLifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);
    }

    /** Also gets the raw create, start and restart, each just before its plain counterpart. */
    interface ExtendedActivityLifecycleCallbacks extends ActivityLifecycleCallbacks {
        void onRawActivityCreated(Activity activity, Bundle savedInstanceState);

        void onRawActivityStarted(Activity activity);

        void onRawActivityRestart(Activity activity);
    }

    interface ActivityEventCallbacks {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        /** False keeps the activity from its default back handling. */
        boolean onBackPressed();

        void onNewIntent(Activity activity, Intent intent);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void onWindowFocusChanged(boolean hasFocus);
    }

    interface ApplicationLifecycleCallbacks {
        void onApplicationLaunch(Intent intent);

        void onApplicationResume();

        void onApplicationSuspend();

        void onApplicationQuit();
    }
}
