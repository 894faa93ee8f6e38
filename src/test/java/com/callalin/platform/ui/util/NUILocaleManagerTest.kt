/*
 * Checks NUILocaleManager's stored locale and country, and its located-country lookup, against a
 * local PlatformServer. Before each test the application manager is attached and created, a server
 * is started whose config maps MCC 440 to JP, and the application config is pointed at that
 * server's URL; after each test the server is stopped through NXToyRequestPostmanTest. located()
 * turns the lookup's callback into a triple of error, country code and number, so the tests can
 * assert on it directly.
 */
package com.callalin.platform.ui.util

import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager
import com.callalin.core.requestpostman.NXToyRequestPostmanTest
import com.callalin.core_ktx.core.android.LocalServerConfig
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.testserver.PlatformServer
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The platform's locale and country (NUILocaleManager), the located country from the platform
 * server stand-in (NXPService.getCountry).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUILocaleManagerTest {
    private lateinit var server: PlatformServer
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Attach comes before onCreate, in the same order Android gives an Application, so the
        // manager is ready before any locale call.
        NXPApplicationManager.onAttachBaseContext(app, app.baseContext)
        NXPApplicationManager.onCreate(app)
        // The JSON body is the server's config: MCC 440 resolves to "JP", which the second test
        // expects back.
        server = PlatformServer("{\"countryByMcc\": {\"440\": \"JP\"}}")
        // Pointing the config at the local server's URL sends the country request there.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(LocalServerConfig(server.url))
    }

    @After
    fun stop() = NXToyRequestPostmanTest.stopPlatform(server)

    /**
     * The callback writes its three values into an AtomicReference, which
     * NXToyRequestPostmanTest.await then reads, so the caller gets the triple as a plain return
     * value.
     */
    private fun located(): Triple<NXPError, String, Int> = AtomicReference<Triple<NXPError, String, Int>>().also { answer ->
        NUILocaleManager.loadLocatedCountry(app) { error, country, number -> answer.set(Triple(error, country, number)) }
    }.let { NXToyRequestPostmanTest.await(it) }

    @Test
    fun localeAndCountryAreStoredAndReadBackWithTheDevicesAsDefault() {
        // With nothing stored yet, both values come from the JVM default Locale, mapped through
        // NXPLocale.
        assertEquals(NXPLocale.getLocaleCode(Locale.getDefault().toString()), NUILocaleManager.locale)
        assertEquals(NXPLocale.getCountryCode(Locale.getDefault().country), NUILocaleManager.country)

        NUILocaleManager.setLocale(NXPLocale.LOCALE.JA_JP)
        NUILocaleManager.setCountry(NXPLocale.COUNTRY.Japan)
        // Passing null leaves the stored Japan in place, as the next assertions show.
        NUILocaleManager.setCountry(null)
        assertEquals(NXPLocale.LOCALE.JA_JP, NUILocaleManager.locale)
        assertEquals(NXPLocale.COUNTRY.Japan, NUILocaleManager.country)
        // After JA_JP is stored, the localized context's first configured locale is Locale.JAPAN.
        assertEquals(Locale.JAPAN, NUILocaleManager.localizedContext(app).resources.configuration.locales[0])
    }

    @Test
    fun locatedCountryComesFromTheServerOrElseTheStoredOne() {
        // The operator string "44010" begins with MCC 440, which is the value the server is seen
        // to receive.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkOperator("44010")
        val japan = located()
        // An error code of 0 marks the lookup as successful.
        assertEquals(0, japan.first.errorCode)
        assertEquals("JP" to 392, japan.second to japan.third)
        assertEquals(440, server.received("/sdk/getCountry.nx")[0].body!!.get("mcc").asInt)

        NUILocaleManager.setCountry(NXPLocale.COUNTRY.Korea)
        // Nothing is expected to answer at port 1 on loopback, so the lookup falls back to the
        // Korea stored just before.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(LocalServerConfig("http://127.0.0.1:1"))
        val stored = located()
        assertEquals("KR" to 410, stored.second to stored.third)
    }
}
