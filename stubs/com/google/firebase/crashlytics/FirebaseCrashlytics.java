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

    public void setCustomKey(String key, String value) {
        android.util.Log.d("FirebaseCrashlytics", "custom key " + key + " = " + value);
    }

    public void setUserId(String userId) {
        android.util.Log.d("FirebaseCrashlytics", "user id " + userId);
    }

    /** No crash is recorded here (issue 13 keeps what the app reports). */
    public boolean didCrashOnPreviousExecution() {
        return false;
    }
}
