package jp.co.callalin.fmja;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.callalin.core_ktx.core.android.NXPApplicationConfigManager;
import com.callalin.testserver.PlatformServer;

import io.lorralor.testserver.ToyTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.lorralor.LorralorServerConfig;

/**
 * The app's start in its host (README: "Start the app"). Robolectric creates the Application that
 * src/main/AndroidManifest.xml names; this starts the platform servers' stand-in (stubs/, PlatformServer) and the
 * user-test server's (ToyTestServer), and points the stored config at them, creates the manifest's content providers
 * (Host.createProviders: androidx.startup's starts the process lifecycle), launches the manifest's MAIN/LAUNCHER activity through
 * create, start and resume, lets the main looper run the app's own work for a few seconds
 * (-Dapp.start.seconds), playing the device's part that Robolectric leaves out (Host: surfaces, media), and
 * launches in turn each activity of the app that the running one starts; at the end the app is closed (pause, stop, destroy).
 * The app's log goes to the console (robolectric.logging=stdout); anything the app throws fails the run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("AppStart: application " + app.getClass().getName());
        PlatformServer platformServer = new PlatformServer("{\"clientId\": \"fmja-2900\"}", 0);
        ToyTestServer toyTestServer = new ToyTestServer("{}");
        NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(new LorralorServerConfig(platformServer.getUrl(), toyTestServer.getUrl()));
        System.out.println("AppStart: platform servers at " + platformServer.getUrl() + ", user-test server at " + toyTestServer.getUrl());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals("MAIN/LAUNCHER activities in the manifest", 1, launchers.size());
        Intent next = new Intent(main).setClassName(app, launchers.get(0).activityInfo.name);
        long seconds = Long.getLong("app.start.seconds", 5);
        Host host = new Host();
        Host.createProviders();
        List<ActivityController<? extends Activity>> launched = new ArrayList<>();
        for (int i = 0; i < 5 && next != null; i++) {
            String name = next.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(name + " is not in the build yet (README: Left out of the build)", e);
            }
            System.out.println("AppStart: launching " + name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).create().start().resume().visible();
            launched.add(controller);
            Activity activity = controller.get();
            host.run(activity, Duration.ofSeconds(seconds));
            System.out.println("AppStart: " + name + (activity.isFinishing() ? " finished" : " resumed"));
            next = shadowOf(activity).getNextStartedActivity();
            if (next != null && (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName()))) {
                System.out.println("AppStart: started outside the app: " + next);
                next = null;
            }
        }
        // the app closes at the end of the run, so the game's threads end with it
        for (ActivityController<? extends Activity> controller : launched) {
            controller.pause().stop().destroy();
        }
        System.out.println("AppStart: closed");
        platformServer.close();
        toyTestServer.close();
    }
}
