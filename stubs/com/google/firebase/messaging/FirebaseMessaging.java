package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Cloud Messaging (firebase-messaging resolves, but its token comes from Google
 * Play services and Firebase's servers, which a host without them can't reach), with the members the
 * app calls. Its device side: getToken gives the app its registration token (the same one until
 * deleteToken, then a new one). Its cloud side, in the app's own process: deliver hands a push
 * server's message for a token to the app that holds it, as FCM does, in a
 * com.google.firebase.MESSAGING_EVENT start of the app's messaging service.
 */
public class FirebaseMessaging {
    public static final String INSTANCE_ID_SCOPE = "FCM";
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final Map<String, String> s_tokens = new ConcurrentHashMap<String, String>();
    private static final Map<String, Context> s_apps = new ConcurrentHashMap<String, Context>();
    private final Context m_context;

    private FirebaseMessaging(Context context) {
        m_context = context;
    }

    /** The app's instance (Firebase takes the app's context when the app starts). */
    public static FirebaseMessaging getInstance() {
        try {
            return new FirebaseMessaging((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process", e);
        }
    }

    public Task<String> getToken() {
        String token = s_tokens.get(m_context.getPackageName());
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":APA91b";
            s_tokens.put(m_context.getPackageName(), token);
        }
        s_apps.put(token, m_context);
        return Tasks.forResult(token);
    }

    public Task<Void> deleteToken() {
        String token = s_tokens.remove(m_context.getPackageName());
        if (token != null) {
            s_apps.remove(token);
        }
        return Tasks.forResult(null);
    }

    /**
     * The cloud side: delivers the data to the app registered under the token (a message id is
     * added). False for an unknown token.
     */
    public static boolean deliver(String token, Map<String, String> data) {
        Context app = s_apps.get(token);
        if (app == null) {
            return false;
        }
        Intent message = new Intent(ACTION_MESSAGING_EVENT).setPackage(app.getPackageName())
                .putExtra("google.message_id", "0:" + System.currentTimeMillis() + "%" + UUID.randomUUID().toString().substring(0, 8))
                .putExtra("from", "fcm");
        for (Map.Entry<String, String> entry : data.entrySet()) {
            message.putExtra(entry.getKey(), entry.getValue());
        }
        app.startService(message);
        return true;
    }
}
