/*
 * Checks that the game activity forwards lifecycle and activity events to callbacks registered on
 * ApplicationLifecycle, in the order they occur. One Recorder is registered for both callback
 * kinds, the activity is driven by Robolectric from setup through destroy, and the recorded tags
 * are compared with the expected order. Setup also registers the game SDK and push SDK components
 * under their ids.
 */
package com.ea.nimble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import jp.co.callalin.fmja.FifaMainActivity;

@RunWith(RobolectricTestRunner.class)
public class ApplicationLifecycleTest {
    /** What the game activity forwards reaches the registered components and callbacks, in order. */
    @Test
    public void forwardedLifecycleReachesRegisteredCallbacks() {
        // One object serves as both callback kinds, so events from both land in the same ordered
        // list.
        Recorder recorder = new Recorder();
        ApplicationLifecycle.getComponent().registerActivityLifecycleCallbacks(recorder);
        ApplicationLifecycle.getComponent().registerActivityEventCallbacks(recorder);

        // setup() creates, starts and resumes the activity; the expected list shows each raw
        // callback coming before its regular counterpart.
        ActivityController<FifaMainActivity> game = Robolectric.buildActivity(FifaMainActivity.class).setup();
        // Component lookup by id must return the same instances the SDK singletons return.
        assertSame(NimbleGameSdk.getInstance(), Base.getComponent(NimbleGameSdk.COMPONENT_ID));
        assertSame(NimblePushSdk.getInstance(), Base.getComponent("com.ea.nimble.pushsdk"));
        // The recorder logs the intent's action, so "probe" identifies this delivery.
        game.newIntent(new Intent("probe"));
        game.get().onBackPressed();
        game.pause().stop().destroy();
        // Both registrations are removed before asserting, so later events cannot add to the list.
        ApplicationLifecycle.getComponent().unregisterActivityLifecycleCallbacks(recorder);
        ApplicationLifecycle.getComponent().unregisterActivityEventCallbacks(recorder);

        // Tags such as "saved", "focus", "result" and "rawRestart" are absent from the exact
        // expected list, so this run must not trigger those callbacks.
        assertEquals(List.of("rawCreated", "created", "rawStarted", "started", "resumed", "newIntent probe",
                "back", "paused", "stopped", "destroyed"), recorder.events);
    }

    /**
     * Each callback appends one fixed tag; the new-intent tag also carries the intent's action.
     */
    private static class Recorder implements IApplicationLifecycle.ExtendedActivityLifecycleCallbacks,
            IApplicationLifecycle.ActivityEventCallbacks {
        /**
         * Written only on the thread that drives the activity and read after it finishes.
         */
        final List<String> events = new ArrayList<>();

        public void onRawActivityCreated(Activity activity, Bundle savedInstanceState) { events.add("rawCreated"); }
        public void onRawActivityStarted(Activity activity) { events.add("rawStarted"); }
        public void onRawActivityRestart(Activity activity) { events.add("rawRestart"); }
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { events.add("created"); }
        public void onActivityStarted(Activity activity) { events.add("started"); }
        public void onActivityResumed(Activity activity) { events.add("resumed"); }
        public void onActivityPaused(Activity activity) { events.add("paused"); }
        public void onActivityStopped(Activity activity) { events.add("stopped"); }
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { events.add("saved"); }
        public void onActivityDestroyed(Activity activity) { events.add("destroyed"); }
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { events.add("result"); }
        public boolean onBackPressed() { events.add("back"); return true; }
        public void onNewIntent(Activity activity, Intent intent) { events.add("newIntent " + intent.getAction()); }
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { events.add("permissions"); }
        public void onWindowFocusChanged(boolean hasFocus) { events.add("focus"); }
    }
}
