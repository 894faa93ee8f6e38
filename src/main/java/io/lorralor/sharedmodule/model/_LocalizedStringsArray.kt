/*
 * Holds per-language string lists, decoded by kotlinx.serialization from the keys en, ko, ja, zh
 * and es, each optional and null when absent. Both methods read Platform.locale on every call, so
 * their results follow the current locale.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.Platform
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class _LocalizedStringsArray(
    @SerialName("en") val en: List<String>? = null,
    @SerialName("ko") val ko: List<String>? = null,
    @SerialName("ja") val ja: List<String>? = null,
    @SerialName("zh") val zh: List<String>? = null,
    @SerialName("es") val es: List<String>? = null
) {
    /**
     * The list for Platform.locale; null for any other language.
     */
    fun getLocalizedStrings(): List<String>? = when (Platform.locale) {
        "en" -> en
        "ko" -> ko
        "ja" -> ja
        "zh" -> zh
        "es" -> es
        else -> null
    }

    /**
     * True exactly for the five locales that getLocalizedStrings maps, even when that language's
     * list is null.
     */
    fun hasMyLocaleLocalization(): Boolean {
        return when (Platform.locale) {
            "en", "ko", "ja", "zh", "es" -> true
            else -> false
        }
    }
}
