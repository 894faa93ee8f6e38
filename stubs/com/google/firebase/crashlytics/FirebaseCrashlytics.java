package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics (not served here): each log line goes to the Android log.
 * Only the members the app calls.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        android.util.Log.d("FirebaseCrashlytics", message);
    }
}
