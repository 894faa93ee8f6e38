/*
 * Registers this device with the push server and reports the events of its pushes, sharing state
 * through two preferences files: the settings (base URL, authorization header, product id, device
 * id, icon), written by the constructor and read by the static methods, and the pending tracking
 * bodies, kept until the server accepts them. The constructor must have run at least once for this
 * app's data before trackEvent sends anything. Every request goes through post, which builds the
 * URL from the stored base URL plus a path and sends asynchronously.
 */
package com.ea.eadp.pushnotification.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.ea.eadp.deviceid.DeviceIdService;
import com.ea.eadp.http.models.HttpRequest;
import com.ea.eadp.http.models.HttpRequestListener;
import com.ea.eadp.http.models.HttpResponse;
import com.ea.eadp.http.services.HttpService;
import com.ea.eadp.pushnotification.listeners.IPushListener;
import com.ea.eadp.pushnotification.models.PushNotificationConfig;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.Map;

/**
 * The push service on Android: the device gets its token from GCM for the sender, and registers it
 * with the push server (POST baseUrl/registrations, a JSON body, the app's key and secret as basic
 * authorization). The server's settings are kept, so that the push receivers, which run without
 * this object, report each push's events to the server (POST baseUrl/tracking); a report that
 * fails waits for sendPendingTrackingRequests.
 */
public class AndroidPushService implements IPushService {
    private static final String TAG = "AndroidPushService";
    private static final String SETTINGS = "com.ea.eadp.pushnotification";
    /**
     * Unsent tracking bodies, each under the key pushId_event.
     */
    private static final String PENDING_TRACKING = "com.ea.eadp.pushnotification.tracking";
    private static final String KEY_NOTIFICATION_ICON = "notificationIcon";

    private final GoogleCloudMessaging gcm;
    private final HttpService httpService;
    private final DeviceIdService deviceIdService;
    private final Context context;
    private final String senderId;
    private final String productId;
    private final String sellId;
    /**
     * Not final: setPushListener replaces it, and each callback reads the field when it runs, so
     * it reaches the listener current at that moment, or none.
     */
    private IPushListener listener;

    /** A notificationIconResId of 0 shows the app's icon on the push notifications. */
    public AndroidPushService(GoogleCloudMessaging gcm, HttpService httpService, DeviceIdService deviceIdService,
                              Context context, IPushListener listener, String senderId, String baseUrl,
                              String productId, String sellId, String apiKey, String apiSecret,
                              int notificationIconResId) {
        this.gcm = gcm;
        this.httpService = httpService;
        this.deviceIdService = deviceIdService;
        // settings() also resolves to the application context, so the constructor and the static
        // methods use the same preferences file.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.senderId = senderId;
        this.productId = productId;
        this.sellId = sellId;
        // NO_WRAP keeps the encoded text on one line for the header; apiKey "k" and apiSecret "s"
        // give "k:s", encoded as "azpz".
        String credentials = Base64.encodeToString((apiKey + ":" + apiSecret).getBytes(), Base64.NO_WRAP);
        // The trailing "/" lets post append a path directly: "x/api" becomes "x/api/", then
        // "x/api/tracking". commit() writes synchronously, so the settings exist before the
        // constructor returns.
        settings(this.context).edit()
                .putString("baseUrl", baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .putString("authorization", "Basic " + credentials)
                .putString("productId", productId)
                .putString("deviceId", deviceIdService.getDeviceId())
                .putInt(KEY_NOTIFICATION_ICON, notificationIconResId)
                .commit();
    }

    @Override
    public void setPushListener(IPushListener listener) {
        this.listener = listener;
    }

    /** The GCM token is fetched off the main thread (it blocks); inAppUrl is not used: no in-app messages are fetched. */
    @Override
    public void startWithConfig(final PushNotificationConfig config, String inAppUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // org.json drops a key whose value is null, so a missing alias, birth date or
                    // reason is left out of the body; a failing gcm.register, or a null config,
                    // lands in the catch below.
                    JSONObject body = new JSONObject()
                            .put("productId", productId)
                            .put("sellId", sellId)
                            .put("deviceId", deviceIdService.getDeviceId())
                            .put("token", gcm.register(senderId))
                            .put("userAlias", config.getUserAlias())
                            .put("dateOfBirth", config.getDateOfBirth())
                            .put("disabled", config.isDisabled())
                            .put("disabledReason", config.getDisabledReason());
                    post(context, httpService, "registrations", body.toString(), new HttpRequestListener() {
                        @Override
                        public void onComplete(HttpResponse response) {
                            if (listener == null) {
                                return;
                            }
                            // Code 0 means no answer came; 1xx to 3xx all count as success, so a
                            // 302 reaches onRegistrationSuccess.
                            if (response.getCode() == 0 || response.getCode() >= 400) {
                                listener.onConnectionError(response.getCode(), response.getBody());
                            } else {
                                listener.onRegistrationSuccess(response.getCode(), response.getBody());
                            }
                        }
                    });
                } catch (final Exception e) {
                    Log.w(TAG, "Registration not sent: " + e);
                    // Any failure before the request was handed off is posted to the main looper
                    // and reported with code 0; String.valueOf turns a null message into "null".
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onConnectionError(0, String.valueOf(e.getMessage()));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void sendPendingTrackingRequests() {
        // Every stored entry is sent again with the current listener, which hears only successes;
        // a failed resend keeps its entry. Calling this again before the answers arrive sends
        // duplicates.
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(PENDING_TRACKING, 0).getAll().entrySet()) {
            sendTracking(context, httpService, entry.getKey(), (String) entry.getValue(), listener);
        }
    }

    /**
     * Reports an event of a push (one with a pushId) to the push server, for the device registered
     * here; it is kept until the server has it.
     */
    public static void trackEvent(Context context, HttpService httpService, String event, Bundle push) {
        String pushId = push.getString("pushId");
        SharedPreferences settings = settings(context);
        // A push without a pushId is never tracked.
        if (pushId == null || !settings.contains("baseUrl")) {
            return; // no push server: the app never started the push service
        }
        try {
            String body = new JSONObject()
                    .put("productId", settings.getString("productId", null))
                    .put("deviceId", settings.getString("deviceId", null))
                    .put("pushId", pushId)
                    .put("pnType", push.getString("pnType"))
                    .put("event", event)
                    .toString();
            // pushId "p1" with event "shown" gives "p1_shown"; a second "shown" for the same push
            // overwrites that entry rather than adding one.
            String key = pushId + "_" + event;
            // Stored before sending, so a failed request, or a process that dies first, leaves the
            // body for sendPendingTrackingRequests.
            context.getSharedPreferences(PENDING_TRACKING, 0).edit().putString(key, body).commit();
            sendTracking(context, httpService, key, body, null);
        } catch (JSONException e) {
            Log.w(TAG, "Tracking not made: " + e);
        }
    }

    /** The icon of the push notifications, 0 for the app's. */
    public static int getNotificationIcon(Context context) {
        return settings(context).getInt(KEY_NOTIFICATION_ICON, 0);
    }

    private static void sendTracking(final Context context, HttpService httpService, final String key, String body,
                                     final IPushListener listener) {
        try {
            post(context, httpService, "tracking", body, new HttpRequestListener() {
                @Override
                public void onComplete(HttpResponse response) {
                    // Only a 2xx removes the entry; any other code, 0 included, keeps it and
                    // notifies no one.
                    if (response.getCode() >= 200 && response.getCode() < 300) {
                        context.getSharedPreferences(PENDING_TRACKING, 0).edit().remove(key).commit();
                        if (listener != null) {
                            listener.onTrackingSuccess(response.getCode(), response.getBody());
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "Tracking not sent: " + e);
        }
    }

    /**
     * Reads the URL and header from the settings on each call, so the static callers need no
     * instance.
     */
    private static void post(Context context, HttpService httpService, String path, String body, HttpRequestListener listener)
            throws Exception {
        SharedPreferences settings = settings(context);
        HttpRequest request = httpService.createHttpRequest()
                .setResource(new URL(settings.getString("baseUrl", null) + path))
                .setHeader("Authorization", settings.getString("authorization", ""))
                .setJsonBody(body);
        request.postAsync(listener);
    }

    private static SharedPreferences settings(Context context) {
        // Mode 0 is MODE_PRIVATE.
        return context.getApplicationContext().getSharedPreferences(SETTINGS, 0);
    }
}
