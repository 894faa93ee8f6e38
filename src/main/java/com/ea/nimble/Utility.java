/*
 * Sends and receives named in-process notifications through LocalBroadcastManager, and turns
 * org.json trees into plain maps and lists. Every broadcast call looks up the manager through
 * broadcasts(), which uses the application environment's context. Each sendBroadcast overload ends
 * in the Bundle form.
 */
package com.ea.nimble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Nimble's in-app notifications (local broadcasts through the application context) and small
 * helpers.
 */
public class Utility {
    public static void registerReceiver(String name, BroadcastReceiver receiver) {
        // The filter matches only the action, so the receiver gets intents sent with exactly this
        // name.
        broadcasts().registerReceiver(receiver, new IntentFilter(name));
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        broadcasts().unregisterReceiver(receiver);
    }

    public static void sendBroadcast(String name) {
        sendBroadcast(name, (Bundle) null);
    }

    public static void sendBroadcast(String name, Bundle extras) {
        Intent intent = new Intent(name);
        if (extras != null) {
            intent.putExtras(extras);
        }
        broadcasts().sendBroadcast(intent);
    }

    /**
     * Each entry becomes a string extra. A null map gives an empty Bundle, which is still sent.
     */
    public static void sendBroadcast(String name, Map<String, String> extras) {
        Bundle bundle = new Bundle();
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        sendBroadcast(name, bundle);
    }

    /** Nested objects become maps and arrays lists; JSON null becomes null. */
    public static Map<String, Object> convertJSONObjectToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt gives JSONObject.NULL for a JSON null, and convertJSONValue maps that to Java
            // null, so the key is kept with a null value.
            map.put(key, convertJSONValue(json.opt(key)));
        }
        return map;
    }

    /**
     * Recurses through nested objects and arrays and passes strings, numbers and booleans through
     * unchanged. For example, [1, {"a": null}] becomes a list holding 1 and a map from "a" to
     * null.
     */
    private static Object convertJSONValue(Object value) {
        if (value instanceof JSONObject) {
            return convertJSONObjectToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convertJSONValue(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** The string, or "" for null. */
    public static String safeString(String value) {
        return value == null ? "" : value;
    }

    /** Reads the stream to its end as UTF-8 and closes it. */
    public static String readStringFromStream(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 only at the end of the stream, so every chunk of up to 4096 bytes is
            // copied.
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // All bytes are decoded at once, so a multi-byte character split across two reads
            // still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            stream.close();
        }
    }

    private static LocalBroadcastManager broadcasts() {
        Context context = ApplicationEnvironment.getComponent().getApplicationContext();
        return LocalBroadcastManager.getInstance(context);
    }
}
