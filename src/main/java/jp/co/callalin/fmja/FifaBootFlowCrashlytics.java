/*
 * Boot-time hook whose only action is to write a debug log line saying the feature is disabled for
 * this build.
 */
package jp.co.callalin.fmja;

import android.app.Activity;
import android.util.Log;

public class FifaBootFlowCrashlytics {

    private static final String LOG_TAG = "FifaBootFlowCrashlytics";

    public static void InitCrashlytics(Activity activity)
    {
        Log.d(LOG_TAG, "Crashlytics is DISABLED for this build.");
    }
}
