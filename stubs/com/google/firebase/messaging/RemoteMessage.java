package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for FCM's received message (see FirebaseMessaging): its data are the string extras but
 * FCM's own ("google.*", "from").
 */
public class RemoteMessage {
    private final Bundle m_bundle;

    public RemoteMessage(Bundle bundle) {
        m_bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : m_bundle.keySet()) {
            Object value = m_bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.equals("from")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public String getMessageId() {
        return m_bundle.getString("google.message_id");
    }

    public String getFrom() {
        return m_bundle.getString("from");
    }
}
