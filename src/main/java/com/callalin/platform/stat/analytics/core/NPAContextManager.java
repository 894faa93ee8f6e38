/*
 * Keeps the application context that NPAnalyticsManager.initialize stores; the field is volatile
 * so a later read on another thread sees it, and it is null before initialize.
 */
package com.callalin.platform.stat.analytics.core;

import android.content.Context;

/**
 * The application context the analytics was initialized with.
 */
public class NPAContextManager {
    private static final NPAContextManager instance = new NPAContextManager();
    private volatile Context context;

    public static NPAContextManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
