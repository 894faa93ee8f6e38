/*
 * Checks resetApplication after a platform start, with a session and stored values in place. It
 * returns false, yet the common, app and encrypted session preference files all end empty. A
 * second test shows that NXPToastUtil shows queued toasts one after another rather than together.
 */
package com.callalin.core_ktx.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.android.NXPApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPDisposalUtilTest {
    @Test
    public void resetWipesTheStoredStateAndReportsTheSingletonsItCouldNotFinalize() {
        Application app = RuntimeEnvironment.getApplication();
        NXPApplicationManager.INSTANCE.onAttachBaseContext(app, app.getBaseContext());
        NXPApplicationManager.INSTANCE.onCreate(app);
        NXToySession session = new NXToySession();
        session.setUserId("1001");
        session.setNptoken("token1");
        // Gives the reset a signed-in session to clear.
        NXToySessionManager.getInstance().setSession(session);
        // commit writes at once, so the value is stored before the reset runs.
        app.getSharedPreferences(NXPDisposalUtil.APP_PREF_NAME, 0).edit().putString("key", "value").commit();
        SharedPreferences common = app.getSharedPreferences("NPACommon.2900", 0);
        // Proves the common file was filled, so its emptiness afterwards comes from the reset.
        assertTrue(common.contains("uuid"));

        // the SDK singletons it names (NPAccount, NXPBilling, ...) are not in this build
        assertFalse(NXPDisposalUtil.INSTANCE.resetApplication());

        assertEquals(0, common.getAll().size());
        assertEquals(0, app.getSharedPreferences(NXPDisposalUtil.APP_PREF_NAME, 0).getAll().size());
        assertEquals(0, app.getSharedPreferences(NXPDisposalUtil.ENCRYPTED_SESSION_PREF_NAME, 0).getAll().size());
        // Clears the singleton's session for the tests that follow.
        NXToySessionManager.getInstance().setSession(null);
    }

    @Test
    public void toastsQueueOneAfterAnother() {
        Application app = RuntimeEnvironment.getApplication();
        NXPToastUtil.INSTANCE.show(app, "first");
        NXPToastUtil.INSTANCE.show(app, "second");

        // Runs only the tasks that are due now, which shows the first toast.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("first", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After 2600 ms more the second toast has replaced the first, so it waited for its turn.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2600));
        assertEquals("second", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
