/*
 * Drives platform push handling end to end under Robolectric against a local PlatformServer. Each
 * test gets a new server seeded with DATA, points the app config at it, clears the session and
 * starts the game through GameTest's start(), then closes the server afterward. signIn() logs in
 * and polls until the server holds a registration tied to a member. receive() has the server push
 * to a token, runs the messaging service on the intent that push started, and returns the one new
 * notification. The await helpers pump the main looper with idle() while they poll, because the
 * server's records fill while posted work runs.
 */
package com.callalin.platform.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PersistableBundle;
import android.widget.Switch;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostmanTest;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.android.LocalServerConfig;
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.testserver.PlatformServer;
import com.ea.nimble.NexonToy;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.callalin.fmja.AndroidApiUtility;
import jp.co.callalin.fmja.FifaSplashActivity;
import jp.co.callalin.fmja.GameTest;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.push.NPPushSettingDelegate;
import kr.co.callalin.npaccount.push.NPUserActivityReceiver;
import kr.co.callalin.npaccount.push.NXToyPushPolicyResult;

/**
 * Platform push in the started app: the device registers its FCM token with the push server's
 * stand-in when the member signs in, the server's pushes come through FCM's stand-in and are
 * shown; a tap and a button do what the push says, and the settings change the device's policy.
 */
public class NUIPushTest extends GameTest {
    /**
     * Seed for every test's server: two policy entries, each with status 1 and an empty terms
     * list.
     */
    private static final String DATA = "{\"policies\": [{\"type\": 4, \"status\": 1, \"termsList\": []}, {\"type\": 5, \"status\": 1, \"termsList\": []}]}";

    private PlatformServer server;
    private Context app;

    @Before
    public void startPlatform() {
        server = new PlatformServer(DATA, 0);
        // The config is set before start() runs, so the started game sends its requests to this
        // test's server.
        NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(new LocalServerConfig(server.getUrl()));
        // A null session starts the game signed out; signIn() creates the session that later
        // getValidSession() calls read.
        NXToySessionManager.getInstance().setSession(null);
        app = RuntimeEnvironment.getApplication();
        start();
    }

    @After
    public void stopPlatform() {
        // Cleared again because the session manager is a singleton that outlives this test.
        NXToySessionManager.getInstance().setSession(null);
        server.close();
    }

    /** Signs in as the engine does; the device is then registered for the member. */
    private PlatformServer.PushRegistration signIn() throws InterruptedException {
        AtomicReference<String> code = new AtomicReference<>();
        // The login callback's third argument is the result code as a string, and "0" is the
        // success this helper requires.
        NexonToy.getComponent().login(0, (data, text, c) -> code.set(c));
        assertEquals("0", NXToyRequestPostmanTest.await(code));
        AtomicReference<PlatformServer.PushRegistration> registration = new AtomicReference<>();
        // The server keys registrations by token; one without an npsn is skipped, so only a
        // registration tied to the signed-in member ends the poll.
        await(() -> {
            server.getPushRegistrations().values().stream().filter(r -> r.getNpsn() != null).findFirst().ifPresent(registration::set);
            return registration.get() != null;
        });
        return NXToyRequestPostmanTest.await(registration);
    }

    /** Runs the main looper until the check holds (20 s at most). */
    private static void await(java.util.function.BooleanSupplier check) throws InterruptedException {
        // Polls every 5 ms for up to 20 000 ms, running idle() before each sleep so tasks posted
        // to the main looper make progress; if the check already holds, nothing runs. On timeout
        // it just returns, and the caller's next assertion reports the failure.
        for (long end = System.currentTimeMillis() + 20000; !check.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            idle();
        }
    }

    private void awaitRequest(String path, int count) throws InterruptedException {
        // Same 20 s poll as await, but it stops once the count is reached or passed.
        for (long end = System.currentTimeMillis() + 20000; server.received(path).size() < count && System.currentTimeMillis() < end; Thread.sleep(5)) {
            idle();
        }
        // The exact-count assertion also fails when more requests arrived than expected, for
        // example 2 when count is 1; the path is the failure message.
        assertEquals(path, count, server.received(path).size());
    }

    /** The server's push, delivered by FCM's stand-in to the app's messaging service (the system starts it). */
    private Notification receive(String token, Map<String, String> data) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counted before the push, so the new notification's index is known: with 2 already shown,
        // the push must make it 3 and the one returned sits at index 2.
        int shown = shadowOf(manager).size();
        assertTrue(server.push(token, data));
        // Robolectric only records a started service, so the test builds the messaging service
        // itself from that recorded intent and runs one start command.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.firebase.MESSAGING_EVENT", start.getAction());
        Robolectric.buildService(NUIBaseFcmMessagingServiceImpl.class, start).create().startCommand(0, 1);
        assertEquals(shown + 1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(shown);
    }

    @Test
    public void signingInRegistersTheDeviceOncePerDay() throws Exception {
        PlatformServer.PushRegistration registration = signIn();
        String npToken = NXToySessionManager.getInstance().getValidSession().getNptoken();
        awaitRequest("/push/getPolicy", 1);
        // The last /push/register body is read, since sign-in can register more than once.
        JsonObject sent = server.received("/push/register").get(server.received("/push/register").size() - 1).getBody();
        assertEquals(npToken, sent.get("npToken").getAsString());
        assertEquals(registration.getPushToken(), sent.get("pushToken").getAsString());

        // the same token and member within a day: answered from the cache, no request
        int registered;
        // Samples the register count every 300 ms until two samples agree, so late registrations
        // from sign-in are not taken for ones this test triggers.
        do { // the sign-in's own registrations done
            registered = server.received("/push/register").size();
            Thread.sleep(300);
            idle();
        } while (registered != server.received("/push/register").size());
        AtomicReference<NUIError> answer = new AtomicReference<>();
        // The callback returns Unit, which Java writes as return null; code 0 is success.
        NUIPush.Companion.getInstance().registerPush(app, registration.getPushToken(), error -> {
            answer.set(error);
            return null;
        });
        assertEquals(0, NXToyRequestPostmanTest.await(answer).getCode());
        // A short pause gives a request that should not happen the time to arrive before the count
        // is checked.
        Thread.sleep(200);
        assertEquals(registered, server.received("/push/register").size());

        // a day later the device registers again
        Map<String, String> cache = new HashMap<>(NXToyCommonPreferenceController.getInstance().getPushRegistrationConditionalValues());
        // Moves the cached timeStamp back 25 hours (90 000 000 ms), past a one-day window, so the
        // same token and member register again and the count goes from registered to registered +
        // 1.
        cache.put("timeStamp", String.valueOf(System.currentTimeMillis() - 25 * 3600 * 1000L));
        NXToyCommonPreferenceController.getInstance().setPushRegistrationConditionalValues(cache);
        answer.set(null);
        NUIPush.Companion.getInstance().registerPush(app, registration.getPushToken(), error -> {
            answer.set(error);
            return null;
        });
        assertEquals(0, NXToyRequestPostmanTest.await(answer).getCode());
        assertEquals(registered + 1, server.received("/push/register").size());

        // a registration that the server refuses leaves no cache: the next one asks again
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        // A wrong npToken makes the server refuse with TOYSERVER_AUTH_NOT_VALID; the refused
        // request still counts in received(), so the day-later call, this one and the retry give
        // registered + 3.
        session.setNptoken("not-the-member's");
        answer.set(null);
        NUIPush.Companion.getInstance().registerPush(app, registration.getPushToken(), error -> {
            answer.set(error);
            return null;
        });
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NXToyRequestPostmanTest.await(answer).getCode());
        session.setNptoken(npToken);
        answer.set(null);
        NUIPush.Companion.getInstance().registerPush(app, registration.getPushToken(), error -> {
            answer.set(error);
            return null;
        });
        assertEquals(0, NXToyRequestPostmanTest.await(answer).getCode());
        assertEquals(registered + 3, server.received("/push/register").size());

        // the game's policy request answers the device's policies
        AtomicReference<NXToyPushPolicyResult> policies = new AtomicReference<>();
        NPAccount.getInstance().getPushPolicy(result -> policies.set((NXToyPushPolicyResult) result));
        NXToyPushPolicyResult result = NXToyRequestPostmanTest.await(policies);
        assertEquals(0, result.errorCode);
        // Nothing in this test has turned ads off, so the device's ad policy is still enabled.
        assertTrue(result.result.getAdPolicy().isEnabled());
    }

    @Test
    public void aPushIsShownAndItsTapOpensTheAppAndItsPage() throws Exception {
        PlatformServer.PushRegistration registration = signIn();
        Map<String, String> data = new HashMap<>();
        // The keys are the fields the messaging service reads: subject becomes the title and body
        // the text.
        data.put("pushId", "7001");
        data.put("subject", "Weekend event");
        data.put("body", "Double rewards until Sunday");
        data.put("url", "https://events.example.org/weekend");
        Notification notification = receive(registration.getPushToken(), data);
        assertEquals("Weekend event", shadowOf(notification).getContentTitle());
        assertEquals("Double rewards until Sunday", shadowOf(notification).getContentText());
        // Showing a push sends an ack with the pushId nested under "message" and a log of
        // pushlogtype "0"; the button test counts type "1" logs as clicks.
        awaitRequest("/push/ack", 1);
        assertEquals("7001", server.received("/push/ack").get(0).getBody().getAsJsonObject("message").get("pushId").getAsString());
        awaitRequest("/push/log", 1);
        assertEquals("0", server.received("/push/log").get(0).getBody().getAsJsonObject("pushLog").get("pushlogtype").getAsString());

        // the tap: the app's launcher with the push, then the push's page
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The saved intent is what the notification's PendingIntent wraps; building
        // NUINotificationOpenActivity with it plays the tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity open = Robolectric.buildActivity(NUINotificationOpenActivity.class, tap).create().get();
        Intent page = shadowOf(open).getNextStartedActivity(); // the last one started
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://events.example.org/weekend", page.getDataString());
        // The launcher is the other intent the open activity started, and it finishes itself after
        // starting both.
        Intent launch = shadowOf(open).getNextStartedActivity();
        assertEquals(FifaSplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(open.isFinishing());

        // the running game gets the launch as its new intent; the platform acks the click
        controller.newIntent(launch);
        awaitRequest("/push/clickAck", 1);
        assertEquals("7001", server.received("/push/clickAck").get(0).getBody().get("pushId").getAsString());
    }

    /**
     * A tap with the game not running: the launcher hands the push on, and the game hears that a notification opened it;
     * from the launcher's icon it does not.
     */
    @Test
    public void aTapWithTheGameClosedOpensItFromTheNotification() throws Exception {
        PlatformServer.PushRegistration registration = signIn();
        Notification notification = receive(registration.getPushToken(), Map.of("pushId", "7005", "subject", "Weekend event"));
        closeGame();
        // A plain launch from the package's launch intent serves as the control: the flag reads
        // false.
        startFromLauncher(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertFalse(AndroidApiUtility.IsLaunchFromNotificationNexon());
        closeGame();
        // Cleared so the next started activity read below is the one NUINotificationOpenActivity
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity open = Robolectric.buildActivity(NUINotificationOpenActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).create().get();
        // The intent the open activity started goes through the splash into the game, and unlike
        // the plain launch above it sets the flag.
        startFromLauncher(shadowOf(open).getNextStartedActivity());
        assertTrue(AndroidApiUtility.IsLaunchFromNotificationNexon());
    }

    private void startFromLauncher(Intent intent) {
        // Plays an app start: the splash is built with the given intent, ended by hand, and the
        // activity it started is passed to GameTest's start(intent, -1).
        FifaSplashActivity launcher = Robolectric.buildActivity(FifaSplashActivity.class, intent).setup().get();
        launcher.switchToNextActivity(); // the splash's end
        start(shadowOf(launcher).getNextStartedActivity(), -1);
    }

    @Test
    public void aButtonRunsItsActionThroughTheJob() throws Exception {
        PlatformServer.PushRegistration registration = signIn();
        Map<String, String> data = new HashMap<>();
        data.put("pushId", "7002");
        data.put("subject", "New shop items");
        // Each button has a name, which becomes the action's title, an action number and a url;
        // below, action 2 opens its url as a page and action 4 sends it upstream.
        data.put("buttons", "[{\"name\": \"Shop\", \"action\": 2, \"url\": \"https://shop.example.org\"},"
                + " {\"name\": \"Remind me\", \"action\": 4, \"url\": \"remind://tomorrow\"}]");
        Notification notification = receive(registration.getPushToken(), data);
        assertEquals(2, notification.actions.length);
        assertEquals("Remind me", notification.actions[1].title.toString());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Each action goes from broadcast receiver to scheduled job to job service; the loop plays
        // the system's part by running the job with parameters built from the pending job's
        // extras.
        for (Notification.Action action : notification.actions) {
            new NUINotificationBroadcastReceiver().onReceive(app, shadowOf(action.actionIntent).getSavedIntent());
            JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Both buttons schedule under this one job id, so each pass reads the job that its own
            // broadcast just scheduled.
            JobInfo job = scheduler.getPendingJob(18322);
            assertEquals(NUINotificationJobService.class.getName(), job.getService().getClassName());
            NUINotificationJobService service = Robolectric.buildService(NUINotificationJobService.class).create().get();
            service.onStartJob(parameters(job.getId(), job.getExtras()));
        }
        // the tapped notification is closed
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // Shop opens its web page; Remind me goes up to the push server; both clicks are logged
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://shop.example.org", page.getDataString());
        awaitRequest("/push/upstream", 1);
        JsonObject upstream = server.received("/push/upstream").get(0).getBody();
        assertEquals("remind://tomorrow", upstream.get("url").getAsString());
        assertEquals("Remind me", upstream.getAsJsonObject("buttonInfo").get("name").getAsString());
        // Three logs arrive: the shown log of type "0" plus one click log of type "1" per button.
        // Only the type "1" entries are collected, as "pushactiontype actionname", and a set
        // compares them regardless of order.
        awaitRequest("/push/log", 3);
        java.util.Set<String> clicks = new java.util.HashSet<>();
        for (PlatformServer.Received log : server.received("/push/log")) {
            JsonObject pushLog = log.getBody().getAsJsonObject("pushLog");
            if (pushLog.get("pushlogtype").getAsString().equals("1")) {
                clicks.add(pushLog.get("pushactiontype").getAsString() + " " + pushLog.get("actionname").getAsString());
            }
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("2 Shop", "4 Remind me")), clicks);
    }

    /** The system's job parameters for a job (its extras). */
    private static JobParameters parameters(int jobId, PersistableBundle extras) throws Exception {
        // The constructor with exactly this parameter list must exist on the JobParameters class
        // in use, or getConstructor throws NoSuchMethodException.
        Constructor<?> constructor = JobParameters.class.getConstructor(android.os.IBinder.class, String.class, int.class, PersistableBundle.class,
                android.os.Bundle.class, android.content.ClipData.class, int.class, boolean.class, boolean.class, boolean.class,
                android.net.Uri[].class, String[].class, android.net.Network.class);
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean idSet = false;
        // Fills the arguments by type: the first int gets jobId, the PersistableBundle gets
        // extras, other primitives get false or 0, and each object argument stays null. Here the
        // first int is the third parameter, so the job id lands there and the later int stays 0.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class && !idSet) {
                args[i] = jobId;
                idSet = true;
            } else if (types[i] == PersistableBundle.class) {
                args[i] = extras;
            } else if (types[i].isPrimitive()) {
                args[i] = types[i] == boolean.class ? (Object) false : (Object) 0;
            }
        }
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(args);
    }

    @Test
    public void theSettingsTurnAdPushesOff() throws Exception {
        PlatformServer.PushRegistration registration = signIn();
        NPPushSettingDelegate delegate = new NPPushSettingDelegate();
        AtomicReference<NUIError> closed = new AtomicReference<>();
        // values()[0] takes the first environment constant as it stands; the last callback
        // receives the dialog's close result.
        NUIPush.Companion.getInstance().showPushSettingDialog(game, delegate, delegate, NXPAuthenticationEnvironment.values()[0], null, error -> {
            closed.set(error);
            return null;
        });
        AtomicReference<NUIAdInformationDialog> dialog = new AtomicReference<>();
        // The dialog is looked up by its tag on each poll and accepted only once its view holds
        // the switch, because a fragment can be found before its view exists.
        await(() -> {
            NUIAdInformationDialog shown = (NUIAdInformationDialog) game.getFragmentManager().findFragmentByTag(NUIAdInformationDialog.TAG);
            if (shown != null && shown.getView() != null && shown.getView().findViewById(com.callalin.platform.ui.R.id.on_off_switch) != null) {
                dialog.set(shown);
            }
            return dialog.get() != null;
        });
        Switch adPush = NXToyRequestPostmanTest.await(dialog).getView().findViewById(com.callalin.platform.ui.R.id.on_off_switch);
        assertTrue(adPush.isChecked());

        // Switching ad pushes off brings up a confirmation AlertDialog, which awaitDialog(null)
        // returns.
        adPush.performClick();
        AlertDialog answer = awaitDialog(null);
        assertTrue(shadowOf(answer).getMessage().toString().contains("no longer receive ad notifications"));
        // the device's registration as it stands now: a later register of the token replaces it
        JsonObject policies = server.getPushRegistrations().get(registration.getPushToken()).getPolicies();
        // Only the ad policy flips; the night policy stays enabled.
        assertFalse(policies.getAsJsonObject("adPolicy").get("enable").getAsBoolean());
        assertTrue(policies.getAsJsonObject("nightPolicy").get("enable").getAsBoolean());

        // Backing out of the settings ends the flow with code 0 in the callback passed to
        // showPushSettingDialog.
        dialog.get().onBackPressed();
        assertEquals(0, closed.get().getCode());
    }

    @Test
    public void aRefusedActivityPermissionLetsPushesThrough() throws Exception {
        PlatformServer.PushRegistration registration = signIn();
        AtomicReference<Boolean> done = new AtomicReference<>();
        // The notification type and the empty JSON list pass through as they stand; the callback
        // sets done when the request flow ends, whether permission was granted or refused.
        new NUIUserActivityDetection().requestActivityDetection(game, "ALWAYS_CHANGE_POINT", "[]", () -> {
            done.set(true);
            return null;
        });
        AlertDialog explanation = awaitDialog(null);
        // The explanation's positive button leads to the system permission request, and idle()
        // lets that request be posted.
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // the system asks, and the user refuses
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.intent.getAction());
        // The result arrives in the form the system returns: a result intent carrying arrays of
        // permission names and grant results, here denied.
        shadowOf(game).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {android.Manifest.permission.ACTIVITY_RECOGNITION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
        assertTrue(NXToyRequestPostmanTest.await(done));
        // With the permission refused, isPushDelay is false, so a push flagged activityDetection=1
        // is shown at once and not stored under its pushId.
        assertFalse(new NUIUserActivityDetection().isPushDelay(app));

        Map<String, String> data = new HashMap<>();
        data.put("pushId", "7003");
        data.put("subject", "Time for a walk?");
        data.put("activityDetection", "1");
        assertNotNull(receive(registration.getPushToken(), data));
        assertNull(new NUIUserActivitySharedPreference(app).getPushInfoList().get("7003"));
    }

    @Test
    public void anActivityPermissionAnsweredAfterTheGameIsRecreatedReachesTheRequest() throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        new NUIUserActivityDetection().requestActivityDetection(game, "ALWAYS_CHANGE_POINT", "[]", () -> {
            done.set(true);
            return null;
        });
        awaitDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The request is taken from the activity that asked, before it is recreated.
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();

        // a configuration change the game does not handle itself, such as a new locale
        game = controller.recreate().get();
        shadowOf(game).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {android.Manifest.permission.ACTIVITY_RECOGNITION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        assertTrue(NXToyRequestPostmanTest.await(done));
    }

    /**
     * Play services' part, which the host lacks, is the test's: the transitions registered and
     * granted, then the transition broadcast. A push that asks for it waits for the user's next
     * change of activity, then is shown with it.
     */
    @Test
    public void aWaitingPushIsShownWhenTheUserStartsWalking() throws Exception {
        PlatformServer.PushRegistration registration = signIn();
        // The permission is granted and the stored detection state set as if the user had already
        // been asked and agreed; [STILL] is the previous action the log shows before the arrow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACTIVITY_RECOGNITION);
        NUIUserActivitySharedPreference detection = new NUIUserActivitySharedPreference(app);
        detection.setFirstTimeAskingActivityDetection(true);
        detection.setGrantedActivityDetection(true);
        detection.setRequestActivityDetectionResult(true);
        detection.setNotificationType("ALWAYS_CHANGE_POINT");
        detection.setPreviousActionInfo("[STILL]");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        data.put("pushId", "7004");
        data.put("subject", "Time for a walk?");
        data.put("activityDetection", "1");
        assertTrue(server.push(registration.getPushToken(), data));
        // With detection on, the messaging service shows nothing and stores the push under its
        // pushId instead.
        Robolectric.buildService(NUIBaseFcmMessagingServiceImpl.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(0, shadowOf(manager).size());
        assertNotNull(detection.getPushInfoList().get("7004"));
        // it waits an hour at most: its timeout alarm
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The 58 to 60 minute window allows for time spent between scheduling the alarm and this
        // read.
        long timeout = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(String.valueOf(timeout), timeout > 58 * 60000L && timeout <= 60 * 60000L);

        // A single WALKING enter transition is packed under the extra key Play services uses, so
        // NPUserActivityReceiver reads it as it would a system transition broadcast.
        ActivityTransitionResult walking = new ActivityTransitionResult(java.util.Collections.singletonList(
                new ActivityTransitionEvent(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 0)));
        Intent transition = new Intent("android.intent.action.ACTION_TRANSITION_RECEIVER");
        SafeParcelableSerializer.serializeToIntentExtra(walking, transition, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        new NPUserActivityReceiver().onReceive(app, transition);

        // Handling the transition shows the waiting push, removes it from the list and cancels its
        // alarm; the log records detection as 1, the change as previous->current, and no timeout.
        assertEquals("Time for a walk?", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
        assertNull(detection.getPushInfoList().get("7004"));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        awaitRequest("/push/log", 1);
        JsonObject log = server.received("/push/log").get(0).getBody().getAsJsonObject("pushLog");
        assertEquals(1, log.get("isactivitydetection").getAsInt());
        assertEquals("[STILL]->[WALKING]", log.get("notificationactioninfo").getAsString());
        assertEquals(0, log.get("ispushtimeout").getAsInt());
    }
}
