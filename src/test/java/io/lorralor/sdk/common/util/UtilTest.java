/*
 * Exercises Util, HtmlUtil, PermissionManager and the image and video viewer activities under
 * Robolectric. Each test gets a fresh AppCompatActivity built with the common theme. Tests that
 * post work to the main thread call idle() before asserting, so dialogs, overlay changes and
 * started activities are in place. The viewer tests build each viewer from the intent the first
 * activity started, the way the system would launch it.
 */
package io.lorralor.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.lorralor.sdk.common.R;
import io.lorralor.sdk.common.media.PermissionManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Util's shared helpers as the widgets and screens call them, and the image and video viewers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // The theme is set before setup() runs onCreate, since a theme only applies to views
        // inflated after it is set.
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppThemeCommon);
        activity = controller.setup().get();
    }

    /**
     * Runs every task queued on the paused main looper; without it, posted work such as showing a
     * dialog or removing the overlay would not have happened yet when the asserts run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hapticFollowsTheUsersSetting() {
        View on = new View(activity);
        Util.INSTANCE.addHapticTo(on);
        // With no preference stored, haptic feedback is on, so the view records the constant that
        // Util performs.
        assertEquals(16, shadowOf(on).lastHapticFeedbackPerformed());

        // Turns the setting off in the same preferences file and key that Util reads; commit()
        // writes synchronously, so the value is stored before the next view is set up.
        activity.getSharedPreferences("haptic_feedback", 0).edit().putBoolean("haptic_feedback", false).commit();
        View off = new View(activity);
        Util.INSTANCE.addHapticTo(off);
        assertNotEquals(16, shadowOf(off).lastHapticFeedbackPerformed());
    }

    @Test
    public void uploadProgressOverlayIsAddedOnceUpdatedAndRemoved() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // Two calls must leave one overlay: the child count rising by exactly one shows the second
        // call updates the existing overlay rather than adding another, and 3 of 4 reads as 75%.
        Util.INSTANCE.showUploadProgressOn(activity, 1, 4);
        Util.INSTANCE.showUploadProgressOn(activity, 3, 4);
        idle();
        assertEquals(before + 1, content.getChildCount());
        View overlay = content.getChildAt(before);
        assertEquals(111234, overlay.getTag());
        assertEquals("75%", ((TextView) overlay.findViewById(R.id.progress_text_view)).getText().toString());
        Util.INSTANCE.hideUploadProgressOn(activity);
        idle();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void htmlListsAreIndentedPerLevel() {
        // An ordered list of two items, the second holding a nested one-item unordered list.
        Spanned text = HtmlUtil.INSTANCE.getHTMLTextFromText("<ol><li>one</li><li>two<ul><li>inner</li></ul></li></ol>");
        LeadingMarginSpan[] spans = text.getSpans(0, text.length(), LeadingMarginSpan.class);
        List<Integer> margins = new ArrayList<>();
        for (LeadingMarginSpan span : spans) margins.add(span.getLeadingMargin(true));
        assertEquals(3, spans.length);
        // Each nesting level adds 80 to the margin: the two outer items get 80 each and the inner
        // item gets 160, giving three spans. indexOf and lastIndexOf of 80 differ only when 80
        // occurs at least twice, and the margins are printed if the check fails.
        assertTrue(margins.toString(), margins.contains(160) && margins.indexOf(80) != margins.lastIndexOf(80));
        assertTrue(text.toString().contains("one\ntwo"));
    }

    @Test
    public void imageViewerShowsTheEscapedUrlAndClosesWithoutOne() {
        // The URL carries an ampersand and quotes, which must appear escaped in the src attribute
        // (& as &amp;, " as &quot;) so the attribute is not cut short.
        MTKImageActivity.Companion.open(activity, "https://host/a.png?b=1&c=\"2\"");
        Intent open = shadowOf(activity).getNextStartedActivity();
        MTKImageActivity viewer = Robolectric.buildActivity(MTKImageActivity.class, open).setup().get();
        ViewGroup root = viewer.findViewById(android.R.id.content);
        // The content view's first child is the viewer's layout, and that layout's first child is
        // the WebView.
        WebView web = (WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("src=\"https://host/a.png?b=1&amp;c=&quot;2&quot;\""));
        assertFalse(viewer.isFinishing());

        // Started with no URL extra, the viewer finishes itself during setup.
        MTKImageActivity empty = Robolectric.buildActivity(MTKImageActivity.class, new Intent(activity, MTKImageActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void videoPlayerClosesOnItsButton() {
        // The uri goes in the "uriString" extra; the file does not need to exist for the player to
        // open and close.
        Intent intent = new Intent(activity, MTKVideoPlayerActivity.class).putExtra("uriString", "file:///answer.mp4");
        MTKVideoPlayerActivity player = Robolectric.buildActivity(MTKVideoPlayerActivity.class, intent).setup().get();
        // The progress circle is visible straight after setup, and clicking the close button must
        // finish the player.
        assertEquals(View.VISIBLE, player.binding.videoPlayerProgressCircular.getVisibility());
        player.binding.closeButton.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void deniedPermissionsShowTheirReasonsAndLeadToTheAppsSettings() {
        List<Boolean> results = new ArrayList<>();
        // Camera is denied and microphone granted, so the explanation dialog names only the
        // camera, and the callback records false.
        PermissionManager.INSTANCE.handleDeniedPermissionsOf(activity,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}, granted -> { results.add(granted); return null; });
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Camera") && !message.contains("Microphone"));
        // The positive button opens this app's details page in system settings, addressed by a
        // "package:" URI.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // With every permission granted, no dialog is shown and the callback receives true, so the
        // recorded sequence becomes [false, true].
        PermissionManager.INSTANCE.handleDeniedPermissionsOf(activity, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED}, granted -> { results.add(granted); return null; });
        assertEquals("[false, true]", results.toString());
    }
}
