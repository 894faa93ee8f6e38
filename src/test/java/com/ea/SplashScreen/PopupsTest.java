/*
 * Exercises the engine-facing popups: the update warnings shown through FifaMainActivity and the
 * SplashScreen dialog, including a show and a hide issued together from the engine thread. Button
 * presses are made on the real dialog buttons, idle() lets the main thread act on them, and
 * Engine.calls shows what reached the engine. Tests that create a SplashScreen reset its static
 * mInstance at the end.
 */
package com.ea.SplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import jp.co.callalin.fmja.Engine;
import jp.co.callalin.fmja.FifaMainActivity;
import jp.co.callalin.fmja.GameTest;
import jp.co.callalin.fmja.R;

public class PopupsTest extends GameTest {
    /** The engine's update warnings: the suggested one offers OK and Cancel, the required one only OK; each press reaches the engine. */
    @Test
    public void warningPopupsReportTheirButtons() throws Exception {
        start();
        // The final false makes this the suggested warning, which keeps its "Later" negative
        // button.
        FifaMainActivity.SendWarningPopup("Update", "Version 30 is out", "Update", "Later", false);
        AlertDialog suggested = awaitDialog(null);
        assertEquals("Version 30 is out", shadowOf(suggested).getMessage().toString());
        assertEquals("Later", suggested.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        suggested.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        // With true the warning is required: the negative button is hidden even though its label
        // is empty.
        FifaMainActivity.SendWarningPopup("Update", "This version has ended", "Update", "", true);
        AlertDialog required = awaitDialog(suggested);
        assertEquals(View.GONE, required.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        required.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        FifaMainActivity.DismissDolphinPopup();
        // The engine sees the cancel press from the first popup and then the OK press from the
        // second, in that order.
        assertEquals(List.of("NativeDolphinCancelClicked", "NativeDolphinOkClicked"),
                Engine.calls("NativeDolphinCancelClicked", "NativeDolphinOkClicked"));
    }

    /** The engine's loading splash covers the game until it is hidden; the boot video's view measures to its window. */
    @Test
    public void splashDialogShowsUntilHidden() {
        start();
        // The boot dialog already exists once start() returns.
        Dialog boot = ShadowDialog.getLatestDialog();
        View video = boot.findViewById(R.id.bootflowVideo);
        // Equality with the parent's plain width and height means the measured value carries no
        // state bits, so the video is not marked too small.
        assertEquals(((View) video.getParent()).getWidth(), video.getMeasuredWidthAndState());
        assertEquals(((View) video.getParent()).getHeight(), video.getMeasuredHeightAndState());

        SplashScreen.CreateInstance(game);
        SplashScreen.ShowSplashScreen();
        idle();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // ShowSplashScreen opens a new dialog rather than reusing the boot one.
        assertTrue(splash != boot);
        SplashScreen.HideSplashScreen();
        idle();
        assertFalse(splash.isShowing());
        // mInstance is static, so it is cleared to keep this splash out of later tests.
        SplashScreen.mInstance = null;
    }

    /** The engine shows the splash and hides it at once from its own thread: the splash goes. */
    @Test
    public void splashShownAndHiddenAtOnceFromTheEngineGoes() throws Exception {
        start();
        SplashScreen.CreateInstance(game);
        // Both calls are made back to back on the engine thread and get() waits for them; after
        // idle() the hide has to win over the queued show.
        onEngineThread(() -> { SplashScreen.ShowSplashScreen(); SplashScreen.HideSplashScreen(); return null; }).get();
        idle();
        SplashScreen.mInstance = null;
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
