/*
 * Sets up push notification registration once both the downloaded environment values (product id,
 * sell id and the "ens.url" server URL) and the app's sender id and auth resources exist, and
 * records what the push service reports back. restore() either sets up at once or waits for the
 * environment's startup broadcast; startWithDefaults and startAsDisabled build a config and pass
 * it to startWithConfig, which works only after setup has created pushService. Tracking entries
 * are queued as JSON in the "PushTNGTracking" shared preferences by persistTrackingData.
 * sendPendingTrackingRequests drains that queue on restore, on each activity resume and after
 * registration. The opt-in state is cached in component persistence so the opt_in_pn event is sent
 * when that state changes.
 */
package com.ea.nimble.pushtng;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ea.eadp.pushnotification.listeners.IPushListener;
import com.ea.eadp.pushnotification.models.PushNotificationConfig;
import com.ea.eadp.pushnotification.services.AndroidPushService;
import com.ea.eadp.pushnotification.services.IPushService;
import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.ApplicationLifecycle;
import com.ea.nimble.Base;
import com.ea.nimble.Component;
import com.ea.nimble.IApplicationLifecycle;
import com.ea.nimble.ISynergyEnvironment;
import com.ea.nimble.Log;
import com.ea.nimble.LogSource;
import com.ea.nimble.NimbleApplicationConfiguration;
import com.ea.nimble.Persistence;
import com.ea.nimble.PersistenceService;
import com.ea.nimble.SynergyEnvironment;
import com.ea.nimble.Utility;
import com.ea.nimble.tracking.ITracking;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Component holding one push service instance; until onComponentSetupCompleted creates it, the
 * public start methods report a connection error with status 0 instead of registering.
 */
public class PushNotificationImpl
        extends Component
        implements IPushNotification, LogSource, IApplicationLifecycle.ActivityLifecycleCallbacks {

    /**
     * Null until setup finds all environment values and all three resource ids; the start methods
     * check it before use.
     */
    private IPushService pushService;
    /**
     * Kept so restore and cleanup can unregister a receiver still waiting for the startup
     * broadcast, which stops two receivers from each running setup.
     */
    private BroadcastReceiver startupReceiver;
    /**
     * True when the last registration callback carried a 2xx status; set back to false on any
     * connection error.
     */
    private boolean statusCheck;
    /**
     * Disabled reason from the last successful registration, or null when that registration was
     * enabled.
     */
    private String disableCheck;
    /**
     * Boxed so null means no opt-in state has been stored yet, which makes the first start always
     * count as a change.
     */
    private Boolean disabled;
    /**
     * Action of the local broadcast that carries tracking2 events, used for both opt-in and
     * message events.
     */
    private static final String NOTIFICATION_TRACKING2_LOG_EVENT = "nimble.notification.tracking2.logEvent";
    private static final String PERSISTENCE_DISABLED_KEY = "disabled";

    @Override
    public String getComponentId() {
        return "com.ea.nimble.pushtng";
    }


    @Override
    public void restore() {
        Log.Helper.LOGPUBLICFUNC(this);

        //Synergy/tracking may still be unavailable, send pending tracking requests if its available
        sendPendingTrackingRequests();

        //Retrieve disabled status upon restore for opt_in_pn tracking event
        Persistence persistence = PersistenceService.getPersistenceForNimbleComponent(getComponentId(), Persistence.Storage.CACHE);
        // Persistence may be unavailable, in which case disabled stays as it was and the next
        // start may resend the opt-in event.
        if (null != persistence) {
            disabled = (Boolean) persistence.getValue(PERSISTENCE_DISABLED_KEY);
        }

        //Determine when to setup the component dependent on other component availability and events
        ISynergyEnvironment synergy = (ISynergyEnvironment) SynergyEnvironment.getComponent();
        // Drops a receiver left by an earlier restore so a repeated restore cannot leave two
        // receivers that each run setup.
        if (startupReceiver != null) {
            Utility.unregisterReceiver(startupReceiver);
            startupReceiver = null;
        }
        // If any of the three values is missing, setup is deferred until the environment reports
        // its startup requests finished.
        if (synergy.getProductId() == null || synergy.getSellId() == null || synergy.getServerUrlWithKey("ens.url") == null) { //downloaded config not yet there
            startupReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String result = intent.getExtras().getString("result");
                    // Only a result of "1" triggers setup; any other result leaves the receiver
                    // registered for the next broadcast.
                    if (result.equals("1")) { //successful
                        // Unregistering before setup makes the receiver fire at most once.
                        Utility.unregisterReceiver(this);
                        startupReceiver = null;
                        onComponentSetupCompleted();
                    }
                }
            };
            Utility.registerReceiver("nimble.environment.notification.startup_requests_finished", startupReceiver);
        } else { //Setup the component since all config data exists
            onComponentSetupCompleted();
        }


        //register to get notified of activity onResume
        IApplicationLifecycle componentLifecycle = ApplicationLifecycle.getComponent();
        // Resume callbacks let queued tracking be flushed each time an activity comes to the
        // foreground.
        componentLifecycle.registerActivityLifecycleCallbacks(this);
    }


    /**
     * Reverses what restore registered: the lifecycle callbacks and any pending startup receiver.
     */
    @Override
    protected void cleanup() {
        Log.Helper.LOGFUNC(this);
        //unregister activity onResume
        IApplicationLifecycle componentLifecycle = ApplicationLifecycle.getComponent();
        componentLifecycle.unregisterActivityLifecycleCallbacks(this);
        if (startupReceiver != null) {
            Utility.unregisterReceiver(startupReceiver);
            startupReceiver = null;
        }
    }


    @Override
    public void onActivityResumed(Activity activity) {
        sendPendingTrackingRequests();
    }


    /**
     * Reads the environment values again because this also runs from the startup receiver, when
     * they may have arrived since restore checked.
     */
    @SuppressWarnings("Duplicates")
    private void onComponentSetupCompleted() {
        Log.Helper.LOGFUNC(this);

        ISynergyEnvironment synergy = (ISynergyEnvironment) SynergyEnvironment.getComponent();

        String baseUrl = synergy.getServerUrlWithKey("ens.url");
        String productId = synergy.getProductId();
        String sellId = synergy.getSellId();

        if (baseUrl != null && productId != null && sellId != null) {
            Context context = ApplicationEnvironment.getComponent().getApplicationContext();

            NimbleAndroidHttpService httpService = new NimbleAndroidHttpService();
            NimbleDeviceIdService deviceIdService = new NimbleDeviceIdService();

            // Notification channels exist only from API 26, so older devices skip channel
            // handling.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // When the app configures its own channel id, the built-in "nimble_default"
                // channel is deleted rather than created.
                if (!NimbleApplicationConfiguration.configValueExists("com.ea.nimble.pushtng.channel.id")) {
                    //create own channel
                    String channelId = "nimble_default";

                    String channelName = "Default";
                    if (NimbleApplicationConfiguration.configValueExists("com.ea.nimble.pushtng.channel.name")) {
                        // The configured name is a string resource id, resolved through the app's
                        // resources.
                        int nameResId = NimbleApplicationConfiguration.getConfigValueAsInt("com.ea.nimble.pushtng.channel.name");
                        channelName = context.getResources().getString(nameResId);
                    }

                    // Setup may run on each launch; creating a channel with an id that already
                    // exists updates its name and description instead of adding a second channel.
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    if (NimbleApplicationConfiguration.configValueExists("com.ea.nimble.pushtng.channel.description")) {
                        int descResId = NimbleApplicationConfiguration.getConfigValueAsInt("com.ea.nimble.pushtng.channel.description");
                        String description = context.getResources().getString(descResId);
                        mChannel.setDescription(description);
                    }

                    notificationManager.createNotificationChannel(mChannel);

                } else {
                    notificationManager.deleteNotificationChannel("nimble_default");
                }
            }

            // These config values are resource ids; 0 is not a valid resource id, so the check
            // below treats 0 as unset.
            int senderIdResId = NimbleApplicationConfiguration.getConfigValueAsInt("com.ea.nimble.pushtng.gcm.sender.id");
            int apiKeyResId = NimbleApplicationConfiguration.getConfigValueAsInt("com.ea.nimble.pushtng.auth.api.key");
            int apiSecretResId = NimbleApplicationConfiguration.getConfigValueAsInt("com.ea.nimble.pushtng.auth.api.secret");

            // All three ids must be set, otherwise pushService stays null and every start call
            // fails with the uninitialized error.
            if (senderIdResId != 0 && apiKeyResId != 0 && apiSecretResId != 0) {
                String senderId = context.getResources().getString(senderIdResId);
                String apiKey = context.getResources().getString(apiKeyResId);
                String apiSecret = context.getResources().getString(apiSecretResId);

                pushService = new AndroidPushService(GoogleCloudMessaging.getInstance(context),
                        httpService,
                        deviceIdService,
                        context,
                        null,
                        senderId,
                        baseUrl,
                        productId,
                        sellId,
                        apiKey,
                        apiSecret,
                        0);

                // Other code can listen for this broadcast to learn that push setup is finished.
                Utility.sendBroadcast("nimble.pushtng.componentSetupComplete");

                // Send out any pending tracking requests
                pushService.sendPendingTrackingRequests();
            } else {
                Log.Helper.LOGW(this, "Configuration data not loaded. Push component not initialized.");
            }
        } else {
            Log.Helper.LOGW(this, "Synergy environment startup requests finished, but data is not available");
        }
    }

    /**
     * Builds an enabled config; the birth date is cut to year and month, so a date in March 2001
     * is sent as "2001-03".
     */
    public void startWithDefaults(String userAlias, Date dob, IPushListener listener) {
        Log.Helper.LOGPUBLICFUNC(this);

        if (pushService == null) {
            Log.Helper.LOGW(this, "Nimble Component has not yet been initialized.");
            if (listener != null) {
                listener.onConnectionError(0, "Nimble Component has not yet been initialized.");
            }
            return;
        }

        PushNotificationConfig config = new PushNotificationConfig();
        config.setUserAlias(userAlias);
        String date = new SimpleDateFormat("yyyy-MM").format(dob);
        config.setDateOfBirth(date);

        startWithConfig(config, listener);
    }

    /**
     * Same as startWithDefaults but marks the config disabled with the given reason, and does not
     * log a warning when setup has not happened.
     */
    public void startAsDisabled(String userAlias, Date dob, String reason, IPushListener listener) {
        Log.Helper.LOGPUBLICFUNC(this);

        if (pushService == null) {
            if (listener != null) {
                listener.onConnectionError(0, "Nimble Component has not yet been initialized.");
            }
            return;
        }

        PushNotificationConfig config = new PushNotificationConfig();
        config.setUserAlias(userAlias);
        String date = new SimpleDateFormat("yyyy-MM").format(dob);
        config.setDateOfBirth(date);
        config.setDisabled(true);
        config.setDisabledReason(reason);

        startWithConfig(config, listener);
    }

    /**
     * Wraps the caller's listener so registration results update statusCheck, disableCheck and the
     * tracking queue before the caller hears of them; a null listener is allowed.
     */
    private void startWithConfig(final PushNotificationConfig config, final IPushListener listener) {
        Log.Helper.LOGFUNC(this);
        final Context context = ApplicationEnvironment.getComponent().getApplicationContext();

        IPushListener ipListener = new IPushListener() {
            @Override
            public void onTrackingSuccess(int statusCode, String statusMessage) {
                if (listener != null) {
                    listener.onTrackingSuccess(statusCode, statusMessage);
                }
            }

            @Override
            public void onRegistrationSuccess(int statusCode, String statusMessage) {
                // Runs on each successful registration, including repeats after later start calls.
                Log.Helper.LOGD(this, "onRegistrationSuccess: "+statusMessage);
                Map<String, String> tracking = new HashMap<>();
                tracking.put("NIMBLESTANDARD::KEY_PN_DATE_OF_BIRTH", config.getDateOfBirth());
                tracking.put("NIMBLESTANDARD::KEY_PN_DISABLED_FLAG", config.isDisabled() ? "true" : "false");
                tracking.put("trackingType", "NIMBLESTANDARD::PN_DEVICE_REGISTERED");

                // Records the reason only when the config was disabled, so getDisableStatus
                // returns null for an enabled registration.
                disableCheck = config.isDisabled() ? config.getDisabledReason() : null;
                // Any 2xx code counts, for example 204 gives true and 304 gives false.
                statusCheck = (200 <= statusCode && statusCode < 300);

                // The entry is stored under the status message as its key, so a later registration
                // with the same message replaces it instead of adding another.
                PushNotificationImpl.persistTrackingData(context, tracking, statusMessage);

                // Flushes right away only while the main app is running; otherwise the entry waits
                // for the next restore or activity resume.
                if (ApplicationEnvironment.isMainApplicationRunning()) {
                    sendPendingTrackingRequests();
                }

                if (listener != null) {
                    listener.onRegistrationSuccess(statusCode, statusMessage);
                }
            }

            @Override
            public void onGetInAppSuccess(int statusCode, String statusMessage) {
                if (listener != null) {
                    listener.onGetInAppSuccess(statusCode, statusMessage);
                }
            }

            @Override
            public void onConnectionError(int statusCode, String statusMessage) {
                Log.Helper.LOGW(this, "onConnectionError: "+statusMessage);
                if (listener != null) {
                    listener.onConnectionError(statusCode, statusMessage);
                }
                // Cleared after forwarding, so getRegistrationStatus reports false after a failed
                // connection even if an earlier registration succeeded.
                statusCheck = false;
            }
        };

        // Set before starting so every callback from this start goes through the wrapper.
        pushService.setPushListener(ipListener);
        String inAppUrl = null;
        pushService.startWithConfig(config, inAppUrl);

        // Check status of pn opt-in for tracking
        boolean disabledFlag = config.isDisabled();
        // The opt-in event is sent when the flag differs from the stored state and the config is
        // enabled or disabled with reason "opt_out". Example: stored null, enabled start sends
        // "accepted"; a later disable with "opt_out" sends "declined"; a disable with any other
        // reason sends nothing and keeps the stored state.
        if ((!disabledFlag || "opt_out".equals(config.getDisabledReason())) && !Boolean.valueOf(disabledFlag).equals(disabled)) {
            disabled = disabledFlag;

            //tracking event opt-in, persist result to NimblePersistence
            HashMap<String, Serializable> hierObj = new HashMap<>();
            hierObj.put("en", "settings");
            Bundle data = new Bundle();
            data.putSerializable("core", hierObj);
            data.putString("type", "opt_in_pn");  //event type
            String status = disabledFlag ? "declined" : "accepted";
            data.putString("status", status);
            Intent intent = new Intent();
            intent.setAction(NOTIFICATION_TRACKING2_LOG_EVENT);
            intent.putExtras(data);
            LocalBroadcastManager.getInstance(ApplicationEnvironment.getComponent().getApplicationContext()).sendBroadcast(intent);

            // Stored so restore can reload the state on a later launch and avoid resending an
            // unchanged opt-in event.
            Persistence persistence = PersistenceService.getPersistenceForNimbleComponent(getComponentId(), Persistence.Storage.CACHE);
            if (null != persistence) {
                persistence.setValue(PERSISTENCE_DISABLED_KEY, disabled);
            }
        }
    }

    /**
     * Returns false until a registration callback has run in this process.
     */
    public boolean getRegistrationStatus() {
        Log.Helper.LOGPUBLICFUNC(this);

        return statusCheck;
    }

    /**
     * Returns null until a disabled registration has succeeded in this process.
     */
    public String getDisableStatus() {
        Log.Helper.LOGPUBLICFUNC(this);

        return disableCheck;
    }

    /**
     * Reads every queued entry and sends each one to the tracking component, then broadcasts
     * tracking2 events for received and shown messages, then empties the queue.
     */
    public void sendPendingTrackingRequests() {
        Log.Helper.LOGPUBLICFUNC(this);
        SharedPreferences pref = ApplicationEnvironment.getComponent().getApplicationContext().getSharedPreferences("PushTNGTracking", 0);
        Gson trackingConverter = new Gson();

        List<Map<String, String>> trackingRequests = new ArrayList<>();

        // Keys are copied into an array before the loop reads each value.
        Object[] keyArray = pref.getAll().keySet().toArray();
        for (Object keyObject : keyArray) {
            String jsonTracking = pref.getString((String) keyObject, null);
            if (jsonTracking != null) {
                Map<String, String> tracking = trackingConverter.fromJson(jsonTracking, HashMap.class);

                // Entries that fail to parse to a non-empty map are skipped.
                if (tracking != null && !tracking.isEmpty()) {
                    trackingRequests.add(tracking);
                }
            }
        }

        // Finally try sending out any tracking requests that failed earlier
        Component trackingComponent = Base.getComponent("com.ea.nimble.tracking");
        // Without the tracking component, the tracking2 broadcasts below still go out and the
        // queue is still cleared.
        if (trackingComponent != null) {
            ITracking tracking = (ITracking) trackingComponent;
            for (Map<String, String> trackingRequest : trackingRequests) {
                // Works on a copy because removing trackingType here must not affect the second
                // loop, which reads trackingType from the original map.
                Map<String, String> eventData = new HashMap<>(trackingRequest);
                String eventId = eventData.remove("trackingType");
                // The device id is added at send time, so it is never stored in the queued entry.
                eventData.put("NIMBLESTANDARD::KEY_PN_DEVICE_ID", SynergyEnvironment.getComponent().getEADeviceId());
                tracking.logEvent(eventId, eventData);
            }
        }

        // Re-use tracking requests for tracking2 events
        for (Map<String, String> trackingRequest : trackingRequests) {
            String trackingType = trackingRequest.get("trackingType");
            // Only received and shown-to-user entries become tracking2 events; registration
            // entries go only to the tracking component.
            if (trackingType.equals("NIMBLESTANDARD::PN_RECEIVED") || trackingType.equals("NIMBLESTANDARD::PN_SHOWN_TO_USER")) {
                String status = trackingType.equals("NIMBLESTANDARD::PN_RECEIVED") ? "received" : "impression";

                HashMap<String, Serializable> hierObj = new HashMap<>();
                hierObj.put("en", "message");
                Bundle data = new Bundle();
                data.putSerializable("core", hierObj);
                data.putString("type", "pn");
                data.putString("service", "aruba");
                data.putString("status", status);
                data.putString("format", "pn");
                data.putString("msg_id", trackingRequest.get("NIMBLESTANDARD::KEY_PN_MESSAGE_ID"));
                data.putString("media", trackingRequest.get("NIMBLESTANDARD::KEY_PN_MESSAGE_TYPE"));
                Intent intent = new Intent();
                intent.setAction(NOTIFICATION_TRACKING2_LOG_EVENT);
                intent.putExtras(data);
                LocalBroadcastManager.getInstance(ApplicationEnvironment.getComponent().getApplicationContext()).sendBroadcast(intent);
            }
        }

        // Every stored entry is removed after one pass, including entries added before this call
        // started reading.
        SharedPreferences.Editor prefEd = pref.edit();
        prefEd.clear();
        prefEd.commit();
    }

    /**
     * Static so code without this component instance can queue tracking data; a key that already
     * exists is overwritten, and commit writes to storage before returning.
     */
    public static void persistTrackingData(Context context, Map<String, ?> data, String key) {
        Log.Helper.LOGPUBLICFUNCS("PushNotificationImpl");

        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("PushTNGTracking", 0);
        Gson gson = new Gson();

        SharedPreferences.Editor prefEd = pref.edit();
        prefEd.putString(key, gson.toJson(data));
        prefEd.commit();
    }


    //Unused activity lifecycle callbacks
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    public void onActivityDestroyed(Activity activity) {}
    public void onActivityPaused(Activity activity) {}
    public void onActivityStarted(Activity activity) {}
    public void onActivityStopped(Activity activity) {}
    

    /**
     * Title that Log.Helper uses for this component's messages.
     */
    public String getLogSourceTitle()
    {
        return "PushTNG";
    }
}
