package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Firebase Analytics (not served here): each event and default parameter goes to the
 * Android log. Only the members the app calls.
 */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        android.util.Log.d("FirebaseAnalytics", "event " + name + " " + params);
    }

    public void setDefaultEventParameters(Bundle params) {
        android.util.Log.d("FirebaseAnalytics", "default parameters " + params);
    }
}
