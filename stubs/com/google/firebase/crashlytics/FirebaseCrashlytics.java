package com.google.firebase.crashlytics;

import android.app.Application;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for Firebase Crashlytics. The served package starts only with the build id and the
 * google-services values that the Gradle plugins make, and takes its settings from Google's servers.
 * Like the real one, this keeps a record of each run of the app on the device,
 * files/crashlytics/run-<start>.jsonl, one line of JSON each: a log line {"log"}, a custom key
 * {"key", "value"}, the user id {"userId"}, and the uncaught exception that ends the run {"crash"}
 * (its stack). A run starts with the first getInstance of a process (of an application); the
 * records of earlier runs are then read and removed, and didCrashOnPreviousExecution answers
 * whether the last of them ended in a crash. Only the members that the app calls.
 */
public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    static {
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            FirebaseCrashlytics crashlytics = instance;
            if (crashlytics != null) {
                crashlytics.record("crash", Log.getStackTraceString(e), null);
            }
            if (next != null) {
                next.uncaughtException(thread, e);
            }
        });
    }

    private final Application application;
    private final File run;
    private final boolean crashedBefore;

    private FirebaseCrashlytics(Application application) {
        this.application = application;
        File dir = new File(application.getFilesDir(), "crashlytics");
        boolean crashed = false;
        File[] earlier = dir.listFiles();
        if (earlier != null && earlier.length > 0) {
            java.util.Arrays.sort(earlier);
            try {
                crashed = Files.readAllLines(earlier[earlier.length - 1].toPath()).stream().anyMatch(line -> line.startsWith("{\"crash\""));
            } catch (IOException e) {
                Log.e("FirebaseCrashlytics", "the last run's record does not read", e);
            }
            for (File file : earlier) {
                file.delete();
            }
        }
        crashedBefore = crashed;
        dir.mkdirs();
        run = new File(dir, String.format("run-%020d.jsonl", System.currentTimeMillis() * 1000 + System.nanoTime() % 1000));
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        Application application = currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseCrashlytics(application);
        }
        return instance;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    private synchronized void record(String name, String value, String key) {
        try (FileWriter writer = new FileWriter(run, true)) {
            JSONObject line = key == null ? new JSONObject().put(name, value) : new JSONObject().put("key", key).put("value", value);
            writer.write(line + "\n");
        } catch (JSONException | IOException e) {
            Log.e("FirebaseCrashlytics", name + " not recorded", e);
        }
    }

    public void log(String message) {
        Log.d("FirebaseCrashlytics", message);
        record("log", message, null);
    }

    public void setCustomKey(String key, String value) {
        record("key", value, key);
    }

    public void setUserId(String userId) {
        record("userId", userId, null);
    }

    public boolean didCrashOnPreviousExecution() {
        return crashedBefore;
    }
}
