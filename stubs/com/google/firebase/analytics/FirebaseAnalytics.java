package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for Firebase Analytics. The served package starts only with the google-services values
 * that its Gradle plugin makes, and sends to Google's servers. This one keeps what it is given on
 * the device, as the real one does before it sends: each event, with the default parameters set so
 * far and the user id, is a line of JSON in files/firebase_analytics/events.jsonl
 * ({"name", "params", "userId"}). Only the members that the app calls.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final File events;
    private final Bundle defaultParameters = new Bundle();
    private String userId;

    private FirebaseAnalytics(File events) {
        this.events = events;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        File events = new File(context.getApplicationContext().getFilesDir(), "firebase_analytics/events.jsonl");
        if (instance == null || !instance.events.equals(events)) {
            instance = new FirebaseAnalytics(events);
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        Bundle all = new Bundle(defaultParameters);
        if (params != null) {
            all.putAll(params);
        }
        try {
            JSONObject parameters = new JSONObject();
            for (String key : all.keySet()) {
                parameters.put(key, JSONObject.wrap(all.get(key)));
            }
            JSONObject event = new JSONObject().put("name", name).put("params", parameters).put("userId", userId == null ? JSONObject.NULL : userId);
            events.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(events, true)) {
                writer.write(event + "\n");
            }
            android.util.Log.d("FirebaseAnalytics", "event " + event);
        } catch (JSONException | IOException e) {
            android.util.Log.e("FirebaseAnalytics", "event " + name + " not kept", e);
        }
    }

    /** Later events carry these too; null clears them. */
    public synchronized void setDefaultEventParameters(Bundle params) {
        if (params == null) {
            defaultParameters.clear();
        } else {
            defaultParameters.putAll(params);
        }
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }
}
