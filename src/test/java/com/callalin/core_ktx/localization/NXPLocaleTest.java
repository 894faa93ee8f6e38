/*
 * Checks the locale manager once the application manager has been attached and created. A locale
 * and country set on it are read back from the manager and kept as a language_COUNTRY string in
 * the common preferences, and resource strings resolve through it. The static lookups match codes
 * whatever their case or separator, and fall back to a default locale or the Unknown country.
 */
package com.callalin.core_ktx.localization;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.callalin.core_ktx.core.android.NXPApplicationManager;
import com.callalin.core_ktx.core.utils.preference.NXPCommonPreferenceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPLocaleTest {
    @Test
    public void localeManagerKeepsTheSdkLocaleInTheCommonPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        // The application manager is attached and then created, in that order, before the locale
        // manager is first obtained.
        NXPApplicationManager.INSTANCE.onAttachBaseContext(app, app.getBaseContext());
        NXPApplicationManager.INSTANCE.onCreate(app);
        NXPLocaleManager manager = NXPLocaleManager.getInstance(app);

        manager.setLocale(NXPLocale.LOCALE.JA_JP);
        manager.setCountry(NXPLocale.COUNTRY.Japan);

        assertEquals("ja_JP", NXPCommonPreferenceController.INSTANCE.getLocale());
        assertEquals(NXPLocale.LOCALE.JA_JP, manager.getLocale());
        assertEquals(NXPLocale.COUNTRY.Japan, manager.getCountry());
        assertEquals("FIFA Mobile", manager.getString(jp.co.callalin.fmja.R.string.app_name));
        // Resource id 0 names no resource, and the manager answers it with an empty string.
        assertEquals("", manager.getString(0));
    }

    @Test
    public void codesMatchWhateverTheirCaseAndFallBack() {
        assertEquals(NXPLocale.LOCALE.JA_JP, NXPLocale.getLocaleCode("ja-jp"));
        // A bare language code still matches that language's locale.
        assertEquals(NXPLocale.LOCALE.JA_JP, NXPLocale.getLocaleCode("ja"));
        assertEquals(NXPLocale.LOCALE.ZH_TW, NXPLocale.getLocaleCode("zh_TW"));
        // An unknown code falls back to EN_US rather than failing.
        assertEquals(NXPLocale.LOCALE.EN_US, NXPLocale.getLocaleCode("xx_YY"));
        assertEquals(NXPLocale.COUNTRY.Korea, NXPLocale.getCountryCode("kr"));
        assertEquals(NXPLocale.COUNTRY.Unknown, NXPLocale.getCountryCode("ZZ"));
        assertEquals(NXPLocale.COUNTRY.Unknown, NXPLocale.getCountryCode(""));
    }
}
