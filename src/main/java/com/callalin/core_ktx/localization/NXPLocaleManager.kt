/*
 * Supplies localized text and the current country and locale through a lazily created process-wide
 * singleton. getInstance(context) must run first, because it stores the context that string
 * lookups and telephony reads depend on, while the no-argument getInstance only returns an
 * existing instance or null. Country and locale come from the common preference store when it
 * holds a non-empty value, otherwise from the JVM default Locale, and the setters write back to
 * that store. The finalizer clears the singleton so the next getInstance(context) builds a fresh
 * one.
 */
package com.callalin.core_ktx.localization

import android.content.Context
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.core_ktx.core.utils.preference.NXPCommonPreferenceController
import com.callalin.platform.NXPFinalizer
import com.callalin.platform.ui.util.NUILocalizedString
import java.util.Locale

class NXPLocaleManager : NXPStringResourceReader {

    companion object {
        @Volatile
        private var instance: NXPLocaleManager? = null
        val finalizer = NXPFinalizer { instance = null }

        @JvmStatic
        fun getInstance(context: Context): NXPLocaleManager =
            instance
                ?: synchronized(this) {
                    // The second read inside the lock stops two threads that both saw null from
                    // creating separate instances.
                    instance
                        ?: NXPLocaleManager().apply {
                            // Only the first caller's context is kept; contexts passed to later
                            // getInstance calls are ignored.
                            applicationContext = context
                            instance = this
                        }
                }

        fun getInstance(): NXPLocaleManager? {
            return instance
        }
    }

    private lateinit var applicationContext: Context

    fun getStringEx(resourceId: Int, defaultValue: String): String {
        if (resourceId <= 0) return defaultValue
        return getString(resourceId)
    }

    override fun getString(resourceId: Int): String {
        return getString(resourceId, getLocale().localeCode)
    }

    override fun getString(resourceId: Int, locale: String): String {
        // Non-positive resource ids have no text
        val stringId = resourceId.coerceAtLeast(0).takeIf { it != 0 } ?: return ""
        return NUILocalizedString.getText(
            applicationContext,
            locale,
            stringId
        )
    }

    fun getCountry(): NXPLocale.COUNTRY =
        if (NXPCommonPreferenceController.country.isEmpty()) {
            val country = Locale.getDefault().country
            NXPLocale.getCountryCode(country)
        } else {
            NXPLocale.getCountryCode(NXPCommonPreferenceController.country)
        }

    fun setCountry(country: NXPLocale.COUNTRY?) {
        // A null argument leaves the stored country as it was.
        country?.let { NXPCommonPreferenceController.country = it.countryCode }
    }

    fun getLocale(): NXPLocale.LOCALE =
        if (NXPCommonPreferenceController.preference != null && NXPCommonPreferenceController.locale.isNotEmpty()) {
            NXPLocale.getLocaleCode(NXPCommonPreferenceController.locale)
        } else {
            NXPLocale.getLocaleCode(Locale.getDefault().toString())
        }

    fun setLocale(locale: NXPLocale.LOCALE?) {
        locale?.let { NXPCommonPreferenceController.locale = it.localeCode }
    }

    fun loadLocatedCountry(listener: ((country: String, mnc: String) -> Unit)?) {
        val mcc = NXPTelephonyUtil.getMcc(applicationContext)
        val mnc = NXPTelephonyUtil.getMnc(applicationContext)
        try {
            // Non-numeric codes throw, and the empty catch swallows the exception.
            mnc?.toInt()
            mcc?.toInt()
        } catch (e: Exception) {
        }
    }
}
