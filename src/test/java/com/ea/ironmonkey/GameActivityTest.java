/*
 * Covers the GameActivity features the engine relies on: blocking dialogs, MessageBox, system
 * actions, the video player and the accessibility nodes. Engine-side calls are made on an engine
 * thread through onEngineThread, whose FutureTask is read with a five-second timeout so a stuck
 * dialog fails the test rather than hanging it. The UI is then driven by hand and settled with
 * idle() or run(), and the outcome is read from shadows, returned values or Engine.calls.
 */
package com.ea.ironmonkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import jp.co.callalin.fmja.Engine;
import jp.co.callalin.fmja.FifaSplashActivity;
import jp.co.callalin.fmja.GameTest;
import jp.co.callalin.fmja.R;

public class GameActivityTest extends GameTest {
    /** An engine thread blocks on ShowMessage / ShowTextPrompt until a button is chosen, and gets its index. */
    @Test
    public void blockingDialogsReturnTheChosenButton() throws Exception {
        start();
        // ShowMessage blocks its calling thread, so it runs as a future off the test thread.
        FutureTask<Integer> message = onEngineThread(() -> game.ShowMessage("Retry?", new String[] {"Yes", "No"}, false));
        AlertDialog dialog = awaitDialog(null);
        assertEquals("Retry?", shadowOf(dialog).getMessage().toString());
        // While the dialog is open, the engine thread is still waiting.
        assertFalse(message.isDone());
        // With the buttons "Yes" and "No", the negative button is "No" at index 1, which is the
        // value returned.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, (int) message.get(5, TimeUnit.SECONDS));
        assertFalse(dialog.isShowing());

        // Three choices are shown as list items, and the dialog's view is an EditText.
        FutureTask<Integer> prompt = onEngineThread(() -> game.ShowTextPrompt("Ann", "Your name", new String[] {"A", "B", "C"}, false));
        AlertDialog list = awaitDialog(dialog);
        ((EditText) shadowOf(list).getView()).setText("Bea");
        // Clicking item 2 returns 2, and GetTextPrompt then yields the text typed before the
        // click, "Bea".
        shadowOf(list).clickOnItem(2);
        idle();
        assertEquals(2, (int) prompt.get(5, TimeUnit.SECONDS));
        assertEquals("Bea", game.GetTextPrompt());
    }

    /** No answer gives -2: a dialog kept open on its button, and one cleared when the game pauses. */
    @Test
    public void unansweredDialogsReturnMinusTwo() throws Exception {
        start();
        FutureTask<Integer> open = onEngineThread(() -> game.ShowMessage("Loading", new String[] {"Cancel"}, true));
        AlertDialog dialog = awaitDialog(null);
        // In this dialog the button returns -2 and the dialog stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(-2, (int) open.get(5, TimeUnit.SECONDS));
        assertTrue(dialog.isShowing());

        FutureTask<Integer> waiting = onEngineThread(() -> game.ShowMessage("Quit?", new String[] {"Yes", "No"}, false));
        AlertDialog second = awaitDialog(dialog);
        // Pausing the activity ends the pending dialog with -2 and dismisses it; resume brings the
        // activity back for the rest of the test.
        controller.pause();
        assertEquals(-2, (int) waiting.get(5, TimeUnit.SECONDS));
        assertFalse(second.isShowing());
        controller.resume();
    }

    /** MessageBox shows itself shortly after it is made; OK reports its id, the negative button finishes the game. */
    @Test
    public void messageBoxReportsOkAndFinishesOnQuit() throws Exception {
        start();
        // A one-element array lets the lambda write the result, since Java lambdas capture only
        // effectively final locals.
        final int[] pressed = {0};
        // get() waits only for the constructor; run(100) is what lets the box appear.
        onEngineThread(() -> new MessageBox(game, "Update", "A new version is out", "OK", null, 7, id -> pressed[0] = id)).get(5, TimeUnit.SECONDS);
        run(100);
        AlertDialog box = awaitDialog(null);
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The callback receives the id 7 given to the constructor.
        assertEquals(7, pressed[0]);

        // With a null title and OK label, only the "Quit" negative button is used, and pressing it
        // finishes the game activity.
        new MessageBox(game, null, "No connection", null, "Quit", 0, null);
        run(100);
        awaitDialog(box).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    /** Permission check and request, URLs, the store, the settings page, a scheduled restart and the exit. */
    @Test
    public void actionsReachTheSystem() {
        start();
        String camera = Manifest.permission.CAMERA;
        assertFalse(game.hasPermission(camera));
        game.requestPermission(camera, 42);
        assertEquals(42, shadowOf(game).getLastRequestedPermission().requestCode);
        // checkAndRequestPermission returns true while the permission is missing, and false once
        // it is granted.
        assertTrue(game.checkAndRequestPermission(camera));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        assertTrue(game.hasPermission(camera));
        assertFalse(game.checkAndRequestPermission(camera));
        // Permission requests leave started activities in the queue; they are cleared so the URL
        // checks below read only their own intents.
        shadowOf(game).clearNextStartedActivities(); // the system's permission screens

        game.openURL("gmr://match/7");
        Intent link = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("gmr://match/7", link.getDataString());
        // The flags are compared exactly: NEW_TASK together with SINGLE_TOP and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, link.getFlags());
        game.openURL("no scheme");
        // A string with no scheme starts nothing.
        assertNull(shadowOf(game).getNextStartedActivity());

        String market = "market://details?id=" + game.getPackageName();
        // Two handlers resolve the market URL: the other store at priority 1 and Google Play at 0.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)),
                List.of(store("com.other.store", 1), store("com.android.vending", 0)));
        game.OpenAppStore(); // the other store's web page first, then Google Play itself (latest started comes first here)
        Intent play = shadowOf(game).getNextStartedActivity();
        assertEquals(market, play.getDataString());
        // The Play intent is pinned to the com.android.vending package, and the web page follows
        // it as a plain https URL.
        assertEquals("com.android.vending", play.getComponent().getPackageName());
        assertEquals("https://play.google.com/store/apps/details?id=" + game.getPackageName(),
                shadowOf(game).getNextStartedActivity().getDataString());

        game.OpenSystemSettings();
        Intent settings = shadowOf(game).getNextStartedActivity();
        // The settings intent opens this app's details page through a package: URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());

        // The array holds name/value pairs, so {"reason", "update"} becomes the extra
        // reason=update on the restart intent.
        game.restartApplication(new String[] {"reason", "update"});
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(shadowOf(alarm.operation).isImmutable()); // as Android 12 asks of a target-34 app
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(FifaSplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("update", restart.getStringExtra("reason"));

        game.exitApplication();
        Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Only the CLEAR_TASK bit is tested; other flags may be set.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // ExitActivity finishes itself during onCreate.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
    }

    /**
     * Builds a resolver entry for one store: the package name is placed on both the activity and
     * its application, the activity is named package + ".Details", and the priority is taken as
     * given.
     */
    private static ResolveInfo store(String packageName, int priority) {
        ResolveInfo info = new ResolveInfo();
        info.priority = priority;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = packageName + ".Details";
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    /** The engine's in-game video: loaded over the game, reported when ready, played, and skipped with a touch. */
    @Test
    public void videoPlayerLoadsPlaysAndSkips() throws Exception {
        start();
        // VideoPlayer is made on the engine thread, as the engine would make it.
        VideoPlayer player = onEngineThread(VideoPlayer::new).get(5, TimeUnit.SECONDS);
        player.setSkippable(true);
        player.beginLoad("/sdcard/intro.mp4");
        idle();
        ViewGroup layout = game.findViewById(R.id.mainlayout);
        // After loading, the video view is the last child of the main layout.
        VideoView video = (VideoView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("/sdcard/intro.mp4", shadowOf(video).getVideoPath());
        // The prepared callback alone reports Video.onLoaded; nothing has finished yet.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(List.of("Video.onLoaded"), Engine.calls("Video.onLoaded", "Video.onFinished"));

        player.beginPlay();
        idle();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Playing adds an ImageView above the video, and touches go to it.
        View background = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(background instanceof ImageView);
        long now = SystemClock.uptimeMillis();
        // Skipping is enabled, so a touch-down at (5, 5) ends the video: onFinished is reported
        // and both views leave the layout, as indexOfChild returning -1 shows.
        background.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(List.of("Video.onLoaded", "Video.onFinished"), Engine.calls("Video.onLoaded", "Video.onFinished"));
        assertEquals(-1, layout.indexOfChild(video));
        assertEquals(-1, layout.indexOfChild(background));
    }

    /** Nodes the engine creates on the game surface are what accessibility services see. */
    @Test
    public void accessibilityNodesComeFromTheEngine() {
        start();
        AccessibilityWrapper wrapper = Engine.accessibility;
        OsirisAccessibilityInfo play = wrapper.CreateAccessibilityInfo();
        OsirisAccessibilityInfo blank = wrapper.CreateAccessibilityInfo();
        // Each created node gets its own id.
        assertTrue(play.GetNodeID() != blank.GetNodeID());
        wrapper.UpdateContentDesc(play, "Play");
        wrapper.UpdateFrame(play, 10, 20, 100, 50);

        AccessibilityNodeInfoCompat node = wrapper.getAccessibilityNodeProvider(game.getSurfaceView()).createAccessibilityNodeInfo(play.GetNodeID());
        assertEquals("Play", node.getContentDescription().toString());
        android.graphics.Rect bounds = new android.graphics.Rect();
        node.getBoundsInParent(bounds);
        // The frame (10, 20, 100, 50) is x, y, width and height, so the bounds run to 10 + 100 =
        // 110 and 20 + 50 = 70.
        assertEquals(new android.graphics.Rect(10, 20, 110, 70), bounds);
        AccessibilityNodeInfoCompat unnamed = wrapper.getAccessibilityNodeProvider(game.getSurfaceView()).createAccessibilityNodeInfo(blank.GetNodeID());
        // A node with no description is given the text "Default label".
        assertEquals("Default label", unnamed.getText().toString());

        // Id -1 asks for the host node, whose children are the nodes the engine has created: two
        // here, then one after a removal.
        AccessibilityNodeInfoCompat host = wrapper.getAccessibilityNodeProvider(game.getSurfaceView()).createAccessibilityNodeInfo(-1);
        assertEquals(2, host.getChildCount());
        wrapper.RemoveAccessiblityInfoObj(blank);
        host = wrapper.getAccessibilityNodeProvider(game.getSurfaceView()).createAccessibilityNodeInfo(-1);
        assertEquals(1, host.getChildCount());

        wrapper.OnVoiceOverStatusChanged(true);
        idle();
        // Turning voice-over on makes the surface draw.
        assertFalse(game.getSurfaceView().willNotDraw());
    }
}
