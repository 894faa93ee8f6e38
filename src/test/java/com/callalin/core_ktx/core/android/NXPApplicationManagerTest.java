/*
 * Checks the platform start as the Application hooks drive it: startPlatform runs
 * attach-base-context and then create, and a test may call it again to stand for a restart. The
 * checks follow what the start leaves behind: the lifecycle callbacks given the application, the
 * service id, the UUID in the common preference file, and a session that exists but is not valid.
 * Then a stored server config is shown to outlive a restart, and an activity result callback to
 * fire once. The @After step clears any stored config, which would otherwise carry into the next
 * test's start.
 */
package com.callalin.core_ktx.core.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerEnvironment;
import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the game's Application joins these hooks once its start chain is in the build
public class NXPApplicationManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The two hooks the app's Application calls, as ChimbleGameApplication and NXPToyApplication do. */
    static void startPlatform(Application app) {
        NXPApplicationManager.INSTANCE.onAttachBaseContext(app, app.getBaseContext());
        NXPApplicationManager.INSTANCE.onCreate(app);
    }

    @After
    public void defaultConfig() {
        NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(null);
    }

    @Test
    public void platformStartsWithTheApplication() {
        List<Application> created = new ArrayList<>();
        // Collects each Application the lifecycle manager passes to its callbacks.
        NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks callback = created::add;
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(callback);

        startPlatform(app);
        // Removed right after the start so the singleton keeps no reference to this list.
        NXPApplicationLifeCycleManager.getInstance().removeApplicationLifeCycleCallbacks(callback);

        assertSame(app, created.get(0));
        assertSame(app, NXPApplicationManager.INSTANCE.getApplication());
        assertEquals("2900", com.callalin.core.android.NXPApplicationConfigManager.getInstance().getServiceId());
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        // The file name carries the same 2900 as the service id, and its "uuid" entry equals what
        // the controller returns.
        assertEquals(uuid, app.getSharedPreferences("NPACommon.2900", 0).getString("uuid", null));
        assertNotNull(NXToySessionManager.getInstance().getSession());
        // Without a sign-in, a session object exists but is not valid.
        assertNull(NXToySessionManager.getInstance().getValidSession());
    }

    @Test
    public void storedConfigPointsTheServersAtTheLocalStandIn() {
        startPlatform(app);
        NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(new LocalServerConfig("http://127.0.0.1:8123"));

        // the next start reads the stored config back
        startPlatform(app);

        NXPApplicationConfigManager config = com.callalin.core.android.NXPApplicationConfigManager.getInstance();
        // Every server type gives the one URL because the override ignores the type, and the
        // service id is left unchanged by it.
        assertEquals("http://127.0.0.1:8123", config.getServerURL(ServerType.Bolt));
        assertEquals("http://127.0.0.1:8123", config.getServerURL(ServerType.Lorralor));
        assertEquals(ServerEnvironment.Test, config.getServerEnvironment());
        assertEquals("2900", config.getServiceId());

        config.setApplicationConfig(null);
        // With the stored config removed, the start falls back to the default config, whose Bolt
        // URL is https.
        startPlatform(app);
        assertTrue(config.getServerURL(ServerType.Bolt).startsWith("https://"));
    }

    @Test
    public void activityResultReachesItsCallbackOnce() {
        List<Integer> results = new ArrayList<>();
        NXPActivityResultManager.INSTANCE.registerActivityResultCallback(7, (requestCode, resultCode, data) -> results.add(resultCode));

        NXPActivityResultManager.INSTANCE.onActivityResult(7, 1, new Intent());
        // A second result with the same request code does not reach the callback, so the callback
        // is dropped after its first result.
        NXPActivityResultManager.INSTANCE.onActivityResult(7, 2, new Intent());

        assertEquals(List.of(1), results);
    }
}
