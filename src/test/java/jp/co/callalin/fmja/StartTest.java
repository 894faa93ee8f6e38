package jp.co.callalin.fmja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.VideoView;

import com.ea.SplashScreen.FixedClippedVideoView;
import com.ea.SplashScreen.Video;
import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.INimbleGameSdk;
import com.ea.nimble.INimblePushSdk;
import com.ea.nimble.NimbleGameSdk;
import com.ea.nimble.NimblePushSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A sandbox of its own, as the launcher's start is a new process's, whose game SDK is not inited yet: the package that
 * its config instruments holds no class, and only keys that sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.start.")
public class StartTest {
    /** Application -> both plugins -> splash -> SDK init reported -> FifaMainActivity resumed with the boot video. */
    @Test
    public void launcherRunsSplashThenBootsTheGame() {
        Host host = new Host();
        assertEquals("NexonToy", NimbleGameSdk.getInstance().getName());
        assertEquals(INimblePushSdk.State.INITED, NimblePushSdk.getInstance().getState());

        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(FifaSplashActivity.class.getName(), main.getComponent().getClassName());
        FifaSplashActivity splash = Robolectric.buildActivity(FifaSplashActivity.class, main).setup().get();
        assertEquals(INimbleGameSdk.State.INITED, NimbleGameSdk.getInstance().getState());

        host.run(splash, Duration.ofMillis(3500)); // one splash image (2 s), then the logo video (1 s)
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FifaMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        FifaMainActivity game = Robolectric.buildActivity(FifaMainActivity.class, next).setup().get();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.findViewById(R.id.bootflowVideo) instanceof FixedClippedVideoView);
        host.run(game, Duration.ofSeconds(1));
        assertTrue(Video.GetInstance().isVideoStarted());
        assertEquals("android.resource://jp.co.callalin.fmja/2131755011",
                shadowOf((VideoView) video.findViewById(R.id.bootflowVideo)).getVideoURIString());
        assertTrue(ApplicationEnvironment.isMainApplicationActive());
        assertSame(game, ApplicationEnvironment.getCurrentActivity());
        assertEquals("boot_video", game.getResources().getResourceEntryName(2131755011));
    }
}
