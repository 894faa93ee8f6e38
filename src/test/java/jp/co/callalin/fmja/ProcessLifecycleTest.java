package jp.co.callalin.fmja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callalin.core_ktx.core.android.NXPApplicationConfigManager;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.stat.NXPNXLogTest;
import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.testserver.PlatformServer;

import io.lorralor.android.apptest.MTKApplicationTracker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The process lifecycle in the started app: the manifest's androidx.startup provider, created at the
 * start as on a device, starts ProcessLifecycleOwner, which the user-test SDK and the NX log observe.
 * A sandbox of its own, as androidx.startup's AppInitializer and ProcessLifecycleOwner are made once a process, for
 * its first application: the package that its config instruments holds no class, and only keys that sandbox.
 */
@Config(instrumentedPackages = "sandbox.lifecycle.")
public class ProcessLifecycleTest extends GameTest {
    @Test
    public void theGameGoingToTheBackgroundAndBackReachesTheUserTestSdkAndTheNxLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatformServer server = new PlatformServer("{}", 0);
        // the NX log started again at the stand-in (a process starts it once, with its application)
        NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(new NXPNXLogTest.AnalyticsConfig(server.getUrl()));
        NPAStateManager.getInstance().setCurrentState(0);
        NXPNXLog.INSTANCE.initialize(app);
        Host.createProviders();
        start();
        assertFalse(MTKApplicationTracker.INSTANCE.isBackground());

        controller.pause().stop(); // Home
        run(1000); // the process lifecycle's pause and stop come 700 ms later
        assertTrue(MTKApplicationTracker.INSTANCE.isBackground());
        controller.restart().resume();
        run(300);
        assertFalse(MTKApplicationTracker.INSTANCE.isBackground());

        List<String> flow = null;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            run(100);
            flow = server.getAnalyticsLogs().stream().filter(log -> log.get("logtype").getAsString().equals("Mobile_ApplicationFlow"))
                    .map(log -> log.getAsJsonObject("body").get("applicationflowtype").getAsString()).collect(Collectors.toList());
            if (flow.size() >= 3) {
                break;
            }
        }
        assertEquals(List.of("onResume", "onPause", "onResume"), flow.subList(flow.size() - 3, flow.size()));
        server.close();
    }
}
