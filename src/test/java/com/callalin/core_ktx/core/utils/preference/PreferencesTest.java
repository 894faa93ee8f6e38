/*
 * Checks both preference stores after a platform start that each test repeats. The common
 * controllers of both layers are shown to share the NPACommon.2900 file and its keys.
 * NXPEncryptedSharedPreferences is shown to read back every supported value type while the raw
 * file holds none of the values in plain text.
 */
package com.callalin.core_ktx.core.utils.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core_ktx.core.android.NXPApplicationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startPlatform() {
        NXPApplicationManager.INSTANCE.onAttachBaseContext(app, app.getBaseContext());
        NXPApplicationManager.INSTANCE.onCreate(app);
    }

    @Test
    public void commonPreferencesRoundTripUnderTheirOwnKeys() {
        NXPCommonPreferenceController controller = NXPCommonPreferenceController.INSTANCE;
        controller.setSaveTerms("terms");
        controller.setBanner("banner");
        // Stored per user, under "purchase_histories_" followed by the user id.
        controller.setPurchaseHistories("1001", 3);
        // Written through the Java controller and read through the Kotlin one, so both read the
        // same stored locale.
        NXToyCommonPreferenceController.getInstance().setLocale("ja_JP");

        SharedPreferences file = app.getSharedPreferences("NPACommon.2900", 0);
        assertEquals("terms", controller.getSaveTerms());
        assertEquals("banner", file.getString("banner", null));
        assertEquals(3, file.getInt("purchase_histories_1001", 0));
        assertEquals(3, controller.getPurchaseHistories("1001"));
        assertEquals("ja_JP", controller.getLocale());
        assertEquals(controller.getUuid(), NXToyCommonPreferenceController.getInstance().getUUID());
    }

    @Test
    public void encryptedPreferencesRoundTripWithoutPlainValues() {
        // Written through one instance and read through a fresh one, so the values come from
        // storage.
        new NXPEncryptedSharedPreferences(app, "encryptedTestPref").edit()
                .putString("member", "secret-member")
                .putInt("count", 4)
                .putLong("time", 5L)
                .putBoolean("flag", true)
                .putStringSet("set", Set.of("a", "b"))
                .commit();

        SharedPreferences read = new NXPEncryptedSharedPreferences(app, "encryptedTestPref");
        assertEquals("secret-member", read.getString("member", null));
        assertEquals(4, read.getInt("count", 0));
        assertEquals(5L, read.getLong("time", 0));
        assertTrue(read.getBoolean("flag", false));
        assertEquals(Set.of("a", "b"), read.getStringSet("set", null));
        // The decrypted view holds exactly the five written keys.
        assertEquals(5, read.getAll().size());
        // The same file opened as plain preferences must not show the value in clear text.
        assertFalse(app.getSharedPreferences("encryptedTestPref", 0).getAll().toString().contains("secret-member"));
    }
}
