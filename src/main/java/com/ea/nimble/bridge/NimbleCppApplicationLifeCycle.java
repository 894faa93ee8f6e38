/*
 * Bridges application and activity lifecycle events to native code and turns launch intents into
 * string maps describing how the app was opened. setup registers this component for three kinds of
 * lifecycle callbacks, and cleanup removes the same registrations. An intent from onNewIntent is
 * cached in m_newIntent. The next application resume or activity resume consumes it and clears it,
 * so whichever of the two runs first reports it. Launch, resume and launch-method updates go to
 * native methods as maps built by parseIntentInformation.
 */
package com.ea.nimble.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.ApplicationLifecycle;
import com.ea.nimble.Base;
import com.ea.nimble.Component;
import com.ea.nimble.IApplicationLifecycle;
import com.ea.nimble.SynergyEnvironment;

import java.util.HashMap;
import java.util.Map;

public class NimbleCppApplicationLifeCycle extends Component implements IApplicationLifecycle.ApplicationLifecycleCallbacks,
                                                                        IApplicationLifecycle.ActivityEventCallbacks,
                                                                        IApplicationLifecycle.ActivityLifecycleCallbacks {

    public static final String COMPONENT_ID = "com.ea.nimble.bridge.NimbleCppApplicationLifeCycle";

    /**
     * Registers a new instance with Base under COMPONENT_ID.
     */
    private static void initialize() {
        Base.registerComponent(new NimbleCppApplicationLifeCycle(), COMPONENT_ID);
    }

    // Intent received through onNewIntent, kept until it has been processed.
    private Intent m_newIntent; {
        m_newIntent = null;
    }

    @Override
    public void setup() {
        // All three registrations are needed for the launch, resume and new-intent handling below
        // to be called.
        ApplicationLifecycle.getComponent().registerApplicationLifecycleCallbacks(this);
        ApplicationLifecycle.getComponent().registerActivityEventCallbacks(this);
        ApplicationLifecycle.getComponent().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void cleanup() {
        // Mirrors setup, so no callbacks reach this instance after cleanup.
        ApplicationLifecycle.getComponent().unregisterApplicationLifecycleCallbacks(this);
        ApplicationLifecycle.getComponent().unregisterActivityEventCallbacks(this);
        ApplicationLifecycle.getComponent().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true.
        return true;
    } 

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onApplicationLaunch(final Intent intent) {
        // At launch only the launch intent is known, so no cached new intent is passed.
        onApplicationLaunch(parseIntentInformation(intent, null));
    }

    @Override
    public void onApplicationResume() {
        // A cached new intent is checked before the current activity's intent, so a deep link or
        // push that arrived while the app was in the background takes priority.
        onApplicationResume(parseIntentInformation(ApplicationEnvironment.getCurrentActivity().getIntent(), m_newIntent));
        // Cleared so that onActivityResumed does not report the same intent a second time.
        m_newIntent = null;
    }

    @Override
    public void onNewIntent(Activity activity, final Intent intent) {
        // Cache the new intent until the application or activity resumes.
        m_newIntent = intent;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // If new intent came, parse intent information immediately.
        if (m_newIntent != null) {
            // Only the cached intent is parsed. If it is neither a url nor a push intent, the map
            // is empty but is still sent.
            onUpdateLaunchMethod(parseIntentInformation(null, m_newIntent));
            m_newIntent = null;
        }
    }

    /**
     * Implemented in native code.
     */
    @Override
    public native void onApplicationSuspend();

    @Override
    public native void onApplicationQuit();

    @Override
    public String getComponentId() {
        return COMPONENT_ID;
    }

    private Map<String, String> parseIntentInformation(final Intent intent, final Intent newIntent) {
        Map<String, String> launchData = new HashMap<String, String>();
        boolean isUrlMode = false;
        boolean isPnMode = false;

        if (newIntent != null) {
            isUrlMode = newIntent.getData() != null;
            if (isUrlMode) {
                launchData.put("mode", "url");
                launchData.put("url", newIntent.getDataString());
                String key = newIntent.getStringExtra("key");
                if (key != null) {
                    launchData.put("key", key);
                }
                // Returning here stops intent from overriding the values taken from newIntent.
                return launchData;
            }

            isPnMode = newIntent.getStringExtra("PushNotification") != null;
            if (isPnMode) {
                parsePushNotificationDetails(launchData, newIntent.getExtras());
                return launchData;
            }
        }

        if (intent != null) {
            isUrlMode = intent.getData() != null;
            if (isUrlMode) {
                launchData.put("mode", "url");
                launchData.put("url", intent.getDataString());
                String key = intent.getStringExtra("key");
                if (key != null) {
                    launchData.put("key", key);
                }
                return launchData;
            }

            // Only the presence of the extra matters, not its value.
            isPnMode = intent.getStringExtra("PushNotification") != null;
            if (isPnMode) {
                parsePushNotificationDetails(launchData, intent.getExtras());
                return launchData;
            }
        }

        return launchData;
    }

    /**
     * Always sets mode to "pn". pushId and pnType are copied only when their keys exist in extras,
     * and deviceId is added only if at least one of them was copied. With null or empty extras,
     * the map holds only the mode.
     */
    private void parsePushNotificationDetails(Map<String, String> launchData, Bundle extras) {
        launchData.put("mode", "pn");
        if (extras != null && !extras.isEmpty()) {
            if (extras.containsKey("pushId")) {
                launchData.put("pushId", extras.getString("pushId"));
            }
            if (extras.containsKey("pnType")) {
                launchData.put("pnType", extras.getString("pnType"));
            }
            // Checks the keys, not the values, so a key stored with a null value still triggers
            // deviceId.
            if (launchData.containsKey("pushId") || launchData.containsKey("pnType")) {
                launchData.put("deviceId", SynergyEnvironment.getComponent().getEADeviceId());
            }
        }
    }

    /**
     * Native receivers of the maps built by parseIntentInformation.
     */
    public native void onApplicationLaunch(Map<String, String> launchData);

    public native void onApplicationResume(Map<String, String> launchData);

    public native void onUpdateLaunchMethod(Map<String, String> launchData);
}
