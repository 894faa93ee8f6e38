/*
 * Keeps the app's chosen locale and country in the common preferences, falling back to the device
 * default locale when nothing is stored. Callers read them through the locale and country
 * properties and write them with the setters. The chosen locale is turned into a Context by
 * localizedContext, or into text by the deprecated getString overloads, which hand off to
 * NUILocalizedString. loadLocatedCountry asks the service for a country from the telephony codes
 * and, on failure, answers with the stored or default country instead.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.content.res.Configuration
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Localization
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXPNXLog
import java.util.Locale

class NUILocaleManager {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun localizedContext(context: Context, locale: NXPLocale.LOCALE = Companion.locale): Context {
            val config = Configuration()
            config.setLocale(locale.toStandardLocale())
            return context.createConfigurationContext(config)
        }

        @Deprecated(
            "Use localizedContext.getString(...) instead",
            ReplaceWith("localizedContext(context).getString(resourceId)")
        )
        fun getString(context: Context, resourceId: Int): String {
            return getString(context, resourceId, locale.localeCode)
        }

        @Deprecated(
            "Use localizedContext.getString(...) instead",
            ReplaceWith("localizedContext(context).getString(resourceId)")
        )
        fun getString(context: Context, resourceId: Int, locale: String): String {
            var localeCode = locale
            if (localeCode.isEmpty()) {
                localeCode = ""
            }

            // Zero and negative ids both coerce to 0 here, so either returns an empty string
            // without any resource lookup.
            if (resourceId.coerceAtLeast(0) == 0) {
                return ""
            }

            return NUILocalizedString.getText(context, localeCode, resourceId)
        }

        @get:JvmStatic
        val country: NXPLocale.COUNTRY
            get() = NXToyCommonPreferenceController.getInstance().country.let {
                if (it.isNullOrEmpty()) {
                    NXPLocale.getCountryCode(Locale.getDefault().country)
                } else {
                    NXPLocale.getCountryCode(it)
                }
            }

        fun setCountry(country: NXPLocale.COUNTRY?) {
            country?.let {
                NXToyCommonPreferenceController.getInstance().country = country.countryCode
            }
        }

        @get:JvmStatic
        val locale: NXPLocale.LOCALE
            get() {
                val preference = NXToyCommonPreferenceController.getInstance()
                val locale = NXToyCommonPreferenceController.getInstance().locale
                // With no backing preference or no stored code, the default locale string such as
                // en_US is mapped instead.
                if (preference.preference == null || locale.isNullOrEmpty()) {
                    return NXPLocale.getLocaleCode(Locale.getDefault().toString())
                }

                return NXPLocale.getLocaleCode(locale)
            }

        fun setLocale(locale: NXPLocale.LOCALE?) {
            // A null argument is ignored; otherwise the code is stored and also passed to NXPNXLog
            // so its logs carry the same locale.
            locale?.let {
                NXToyCommonPreferenceController.getInstance().locale = locale.localeCode
                NXPNXLog.setAppLocale(locale.localeCode)
            }
        }

        @JvmStatic
        fun loadLocatedCountry(
            context: Context,
            listener: ((NXPError, String, Int) -> Unit)?
        ) {
            val mcc = NXPTelephonyUtil.getMcc(context)
            val mnc = NXPTelephonyUtil.getMnc(context)

            var convertedMcc = 0
            var convertedMnc = 0

            // Both values are assigned only after both parse, so if either fails (say an mcc of
            // 45x) the request goes out with 0 for both.
            try {
                val parsedMnc = if (mnc != null) mnc.toInt() else 0
                val parsedMcc = if (mcc != null) mcc.toInt() else 0
                convertedMnc = parsedMnc
                convertedMcc = parsedMcc
            } catch (e: Exception) {
                // ignore
            }

            NXPService.getCountry(convertedMnc, convertedMcc, object :
                NXPNetworkCallback<NXPGetCountryResponse> {
                override fun onSuccess(response: NXPGetCountryResponse) {
                    // A missing result becomes an empty country code, and the listener receives an
                    // error built from the response's own fields even on success.
                    var countryCode: String = response.result?.country ?: ""
                    val countryCodeNumber = NXPLocale.getCountryCode(countryCode).countryCodeNumber
                    listener?.invoke(
                        NXPError(
                            response.errorCode,
                            response.errorText,
                            response.errorDetail
                        ),
                        countryCode,
                        countryCodeNumber
                    )
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.d(Localization.COUNTRY, "loadLocatedCountry result(failed):$nxpError")
                    // On failure the listener still gets a country: the stored one, or the device
                    // default when none is stored.
                    val countryCode = NUILocaleManager.country.countryCode
                    val countryCodeNumber = NUILocaleManager.country.countryCodeNumber
                    listener?.invoke(
                        nxpError, countryCode,
                        countryCodeNumber
                    )
                }
            })
        }
    }
}
