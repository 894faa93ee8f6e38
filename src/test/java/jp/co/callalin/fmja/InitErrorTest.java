/*
 * Runs the game on a device where the engine library fails to load and checks that the init-error
 * dialog replaces the boot. MissingEngineRunner makes System.loadLibrary throw for that library.
 * Host supplies surfaces while the looper runs for a second.
 */
package jp.co.callalin.fmja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.ea.SplashScreen.Video;
import com.ea.nimble.ApplicationEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The runner's interceptor throws UnsatisfiedLinkError for the engine library, and a fresh sandbox
 * loads the app's classes anew.
 */
@RunWith(MissingEngineRunner.class)
public class InitErrorTest {
    /** The engine library fails to load: the queued init-error dialog replaces the boot. */
    @Test
    public void engineLibraryThatFailsToLoadShowsTheInitErrorDialog() {
        // Host is created before the activity so its ABI, media and icon setup is in place when
        // the game starts.
        Host host = new Host();
        FifaMainActivity game = Robolectric.buildActivity(FifaMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FifaMainActivity.class)).setup().get();
        // One second of the main looper lets the queued dialog show.
        host.run(game, Duration.ofSeconds(1));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(game.getString(R.string.jni_lib_load_error_title), shadowOf(dialog).getTitle().toString());
        // The positive button is the exit button.
        assertEquals(game.getString(R.string.init_error_msgbox_exit_btn), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertNull(Video.GetInstance()); // no boot video
        assertFalse(ApplicationEnvironment.isMainApplicationActive()); // the resume is not forwarded
    }
}
