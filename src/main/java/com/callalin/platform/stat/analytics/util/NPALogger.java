/*
 * Writes to Logcat under one tag. Debug and info messages are filtered by a level that
 * initLogcatLevel sets from the app's debuggable flag, while warnings and errors are always
 * written.
 */
package com.callalin.platform.stat.analytics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The analytics' log (tag NPAnalytics): every level in a debuggable app, warnings and errors
 * otherwise.
 */
public final class NPALogger {
    private static final String TAG = "NPAnalytics";
    /**
     * The level stays WARN until initLogcatLevel runs, so debug and info messages before that are
     * dropped.
     */
    private static volatile int level = Log.WARN;

    private NPALogger() {
    }

    public static void initLogcatLevel(Context context) {
        level = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? Log.DEBUG : Log.WARN;
    }

    public static void d(String message) {
        if (level <= Log.DEBUG) Log.d(TAG, message);
    }

    public static void i(String message) {
        if (level <= Log.INFO) Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
