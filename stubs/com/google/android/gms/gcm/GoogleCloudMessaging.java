package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google Cloud Messaging (play-services-gcm: not served, and the service is shut down),
 * with the members the app calls. Its device side: register gives the app a registration token for
 * its sender (the same one each time), getMessageType reads the type of a received message. Its
 * cloud side, in the app's own process: send hands a push server's message for a token to the app
 * that holds it, as GCM does, in a com.google.android.c2dm.intent.RECEIVE broadcast.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final Map<String, String> s_tokens = new ConcurrentHashMap<String, String>();
    private static final Map<String, Context> s_apps = new ConcurrentHashMap<String, Context>();
    private static final Map<String, String> s_senders = new ConcurrentHashMap<String, String>();

    private final Context m_context;

    private GoogleCloudMessaging(Context context) {
        m_context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** Blocks, as GCM's does: not on the main thread. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String sender = String.join(",", senderIds);
        String token = s_tokens.get(m_context.getPackageName() + "/" + sender);
        if (token == null) {
            token = UUID.randomUUID().toString();
            s_tokens.put(m_context.getPackageName() + "/" + sender, token);
            s_senders.put(token, sender);
        }
        s_apps.put(token, m_context);
        return token;
    }

    /** MESSAGE_TYPE_MESSAGE for a message, null for an intent that is no GCM message. */
    public String getMessageType(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /**
     * The cloud side: delivers the data to the app registered under the token, with the sender and
     * the collapse key ("do_not_collapse" unless the data names one). False for an unknown token.
     */
    public static boolean send(String token, Map<String, String> data) {
        Context app = s_apps.get(token);
        if (app == null) {
            return false;
        }
        Intent message = new Intent(ACTION_RECEIVE).setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra("from", s_senders.get(token)).putExtra("collapse_key", "do_not_collapse");
        for (Map.Entry<String, String> entry : data.entrySet()) {
            message.putExtra(entry.getKey(), entry.getValue());
        }
        app.sendBroadcast(message);
        return true;
    }
}
