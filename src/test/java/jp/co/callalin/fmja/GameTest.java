package jp.co.callalin.fmja;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Base of the tests that play the game engine: start() launches FifaMainActivity in the started
 * app as the splash does and lets the host give it its surface; the engine's native side is
 * Engine's shadows (named in robolectric.properties, so that every object of the app has them). Each
 * test closes the game again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<FifaMainActivity> controller;
    protected FifaMainActivity game;
    private Host host;

    protected FifaMainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), FifaMainActivity.class), -1);
    }

    /** Starts the game with the intent, and the screen orientation its manifest entry would ask for. */
    protected FifaMainActivity start(Intent intent, int orientation) {
        Engine.calls.clear();
        host = new Host();
        controller = Robolectric.buildActivity(FifaMainActivity.class, intent);
        controller.get().setRequestedOrientation(orientation);
        game = controller.setup().get();
        run(300);
        return game;
    }

    /** Runs the app's main looper for the given time. */
    protected void run(long millis) {
        host.run(game, Duration.ofMillis(millis));
    }

    /** Runs what the app has queued on its main looper now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the engine's call on an engine thread, as native code does. */
    protected static <T> FutureTask<T> onEngineThread(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "engine").start();
        return task;
    }

    /** Runs the main looper until an alert dialog other than the given one is shown. */
    protected static AlertDialog awaitDialog(AlertDialog previous) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != previous && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog was shown");
    }

    @After
    public void closeGame() {
        if (game != null && !game.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }
}
