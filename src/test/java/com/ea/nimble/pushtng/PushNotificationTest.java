/*
 * Runs the game under EngineRunner against a local GamePushServer to check push registration,
 * display, stacking and tracking. setting() edits the app's manifest meta-data so the push
 * component uses the server's URL. Results gathers the listener callbacks, and tracking2 gathers
 * "nimble.notification.tracking2.logEvent" broadcasts as "type status". push() sends through the
 * server, lets the main looper deliver the broadcast, and runs the started push service by hand.
 * await polls by idling the main looper. The static Engine.calls is cleared in @After.
 */
package com.ea.nimble.pushtng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ea.eadp.pushnotification.listeners.IPushListener;
import com.ea.nimble.SynergyEnvironment;
import com.ea.nimble.bridge.EngineRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import jp.co.callalin.fmja.FifaMainActivity;
import jp.co.callalin.fmja.FifaSplashActivity;
import jp.co.callalin.fmja.R;
import servers.GamePushServer;

@RunWith(EngineRunner.class)
public class PushNotificationTest {
    /**
     * GregorianCalendar months count from zero, so 2 is March; the server expects dateOfBirth
     * "2001-03".
     */
    private static final Date BIRTH = new GregorianCalendar(2001, 2, 15).getTime();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Results results = new Results();
    private final List<String> tracking2 = new CopyOnWriteArrayList<>();
    /**
     * Each tracking broadcast is stored as "type status", for example "opt_in_pn declined".
     */
    private final BroadcastReceiver tracking2Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tracking2.add(intent.getStringExtra("type") + " " + intent.getStringExtra("status"));
        }
    };
    private GamePushServer server;
    private ActivityController<FifaMainActivity> game;

    @Before
    public void startPushServer() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"arm64-v8a"});
        // Key and secret come from string resources. refusedRegistrationIsReported starts a second
        // server with a different secret to force a 401.
        server = GamePushServer.start(0, app.getString(R.string.pushtng_api_key), app.getString(R.string.pushtng_api_secret));
        // The meta-data is changed before any test builds the activity, so the component reads
        // this URL when it starts.
        setting("com.ea.nimble.synergy.ens.url", server.url());
        LocalBroadcastManager.getInstance(app).registerReceiver(tracking2Receiver, new IntentFilter("nimble.notification.tracking2.logEvent"));
    }

    @After
    public void stop() {
        game.close();
        server.stop();
        // The receiver is registered per instance in @Before, so it is removed here to keep
        // broadcasts out of later tests.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(tracking2Receiver);
        EngineRunner.Engine.calls.clear();
    }

    /** The engine registers the device, then opts it out: the push server has both, the new opt-in state goes out as tracking. */
    @Test
    public void registrationReachesThePushServer() throws Exception {
        startGameAndRegister();
        assertEquals(List.of("registered 200 recorded"), results);
        JSONObject registration = server.registrations().get(0);
        assertEquals("fmja", registration.getString("productId"));
        assertEquals("fmja-jp", registration.getString("sellId"));
        assertEquals(deviceId(), registration.getString("deviceId"));
        assertFalse(registration.getString("token").isEmpty());
        assertEquals("player1", registration.getString("userAlias"));
        // The date of birth is sent with month precision only.
        assertEquals("2001-03", registration.getString("dateOfBirth"));
        assertFalse(registration.getBoolean("disabled"));
        assertTrue(PushNotification.getComponent().getRegistrationStatus());
        assertNull(PushNotification.getComponent().getDisableStatus());

        tracking2.clear();
        // The opt-out sends a second registration. The wait is for a second listener result plus
        // exactly one tracking broadcast.
        PushNotification.getComponent().startAsDisabled("player1", BIRTH, PushNotification.DISABLED_REASON_OPT_OUT, results);
        await(() -> results.size() == 2 && tracking2.size() == 1);
        registration = server.registrations().get(1);
        assertTrue(registration.getBoolean("disabled"));
        assertEquals("opt_out", registration.getString("disabledReason"));
        assertEquals("opt_out", PushNotification.getComponent().getDisableStatus());
        assertEquals(List.of("opt_in_pn declined"), tracking2);
    }

    /** The push server refuses the app's key: the engine hears of it, and the device is not registered. */
    @Test
    public void refusedRegistrationIsReported() throws Exception {
        // The first server is stopped and replaced before the game starts, so registration only
        // reaches the server with the wrong secret.
        server.stop();
        server = GamePushServer.start(0, app.getString(R.string.pushtng_api_key), "another secret");
        setting("com.ea.nimble.synergy.ens.url", server.url());
        startGameAndRegister();
        assertEquals(List.of("error 401 unknown app key or secret"), results);
        assertFalse(PushNotification.getComponent().getRegistrationStatus());
        assertTrue(server.registrations().isEmpty());
    }

    /** A push to the game in the background is shown; its tap brings the game back and hands the engine the push. */
    @Test
    public void pushIsShownAndItsTapOpensTheGame() throws Exception {
        startGameAndRegister();
        // Pausing and stopping puts the game in the background; only then is an incoming push
        // shown as a notification.
        game.pause().stop();
        tracking2.clear();
        push(Map.of("alert", "Match day!", "pushId", "p1", "pnType", "promo", "launchURL", "fifa://store"));
        Notification shown = awaitNotification("Match day!");
        assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(PushNotification.DEFAULT_CHANNEL_ID, shown.getChannelId());

        // The notification's content PendingIntent is unwrapped to the Intent it would start.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FifaMainActivity.class.getName(), tap.getComponent().getClassName());
        EngineRunner.Engine.calls.clear();
        // Bringing the game back with the tap intent records, in order: pushnote, url null, update
        // with the push's map, then a resume with an empty map.
        game.restart().newIntent(tap).resume();
        assertEquals(List.of("pushnote fifa://store", "url null",
                "update {deviceId=" + deviceId() + ", mode=pn, pnType=promo, pushId=p1}", "resume {}"), EngineRunner.Engine.calls);
        // Tracking arrives asynchronously and in no fixed order, so both sides are compared as
        // sets once the counts are reached.
        await(() -> tracking2.size() == 2 && server.tracking().size() == 2);
        assertEquals(new TreeSet<>(List.of("pn impression", "pn received")), new TreeSet<>(tracking2));
        TreeSet<String> reports = new TreeSet<>();
        for (JSONObject report : server.tracking()) {
            reports.add(report.getString("pushId") + " " + report.getString("event") + " " + report.getString("deviceId"));
        }
        assertEquals(new TreeSet<>(List.of("p1 received " + deviceId(), "p1 shown " + deviceId())), reports);
    }

    /** A push that comes while the game is in front shows nothing; it is tracked as received and shown. */
    @Test
    public void pushInTheForegroundShowsNoNotification() throws Exception {
        startGameAndRegister();
        tracking2.clear();
        push(Map.of("alert", "Goal!", "pushId", "p2", "pnType", "news"));
        // In the foreground the server gets only the "received" event, while both local tracking
        // broadcasts still fire.
        await(() -> tracking2.size() == 2 && server.tracking().size() == 1);
        assertTrue(notifications().isEmpty());
        assertEquals(new TreeSet<>(List.of("pn impression", "pn received")), new TreeSet<>(tracking2));
        assertEquals("received", server.tracking().get(0).getString("event"));
    }

    /** Pushes with one collapse key stack in one notification until it is dismissed; with no target set, a tap opens the launcher. */
    @Test
    public void pushesWithOneCollapseKeyStackUntilDismissed() throws Exception {
        // Removing this meta-data leaves no target activity, so the tap intent falls back to
        // FifaSplashActivity, checked below.
        setting("com.ea.nimble.pushtng.notification.activity.name", null);
        startGameAndRegister();
        game.pause().stop();
        push(Map.of("alert", "News 1", "collapse_key", "news"));
        awaitNotification("News 1");
        push(Map.of("alert", "News 2", "collapse_key", "news"));
        Notification stack = awaitNotification("News 2");
        // The second push with the same collapse key replaces the first notification; the title
        // gains "(2)" and both texts are kept as lines.
        assertEquals(1, notifications().size());
        assertEquals(app.getString(R.string.app_name) + "(2)", stack.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("[News 1, News 2]", Arrays.toString(stack.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        assertEquals(FifaSplashActivity.class.getName(), shadowOf(stack.contentIntent).getSavedIntent().getComponent().getClassName());

        // Sending the delete intent clears the "PushTNGStacking_news" preferences; the next push
        // then starts a new stack with a plain title.
        stack.deleteIntent.send();
        await(() -> app.getSharedPreferences("PushTNGStacking_news", 0).getAll().isEmpty());
        push(Map.of("alert", "News 3", "collapse_key", "news"));
        assertEquals(app.getString(R.string.app_name),
                awaitNotification("News 3").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    private void startGameAndRegister() {
        game = Robolectric.buildActivity(FifaMainActivity.class, new Intent(app, FifaMainActivity.class)).setup();
        // startWithDefaults sends the registration; the wait ends at the first listener callback,
        // success or error.
        PushNotification.getComponent().startWithDefaults("player1", BIRTH, results);
        await(() -> results.size() == 1);
    }

    /** The push server sends; GCM's broadcast starts the push service, run here as the system runs it. */
    private void push(Map<String, String> data) {
        assertTrue(server.push(deviceId(), data));
        // Idling the main looper delivers the broadcast that leads to the service start recorded
        // by the shadow application.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NimblePushTNGIntentService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is created here and
        // given one start command (flags 0, startId 1).
        NimblePushTNGIntentService service = Robolectric.buildIntentService(NimblePushTNGIntentService.class, start)
                .create().startCommand(0, 1).get();
        // The push has been handled once the service calls stopSelf.
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    private Notification awaitNotification(String text) {
        // String.valueOf turns a missing text into "null", so notifications without text never
        // match.
        await(() -> notifications().stream().anyMatch(n -> text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        return notifications().stream().filter(n -> text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().get();
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private String deviceId() {
        return SynergyEnvironment.getComponent().getEADeviceId();
    }

    private void setting(String name, String value) {
        // The shadow's package info is changed in place, so later meta-data reads by the app see
        // the change; null removes the key.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (value == null) {
            metaData.remove(name);
        } else {
            metaData.putString(name, value);
        }
    }

    private static void await(BooleanSupplier condition) {
        // At most 500 rounds, each moving the main looper 10 ms and sleeping 10 ms of real time,
        // so about 5 s of real waiting before the final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the test fails in place of carrying
                // on.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Results is both the result list and the listener. Registration successes and connection
     * errors are stored as text; tracking and in-app successes are ignored.
     */
    private static class Results extends CopyOnWriteArrayList<String> implements IPushListener {
        public void onTrackingSuccess(int statusCode, String statusMessage) {
        }

        public void onRegistrationSuccess(int statusCode, String statusMessage) {
            add("registered " + statusCode + " " + statusMessage);
        }

        public void onGetInAppSuccess(int statusCode, String statusMessage) {
        }

        public void onConnectionError(int statusCode, String statusMessage) {
            add("error " + statusCode + " " + statusMessage);
        }
    }
}
