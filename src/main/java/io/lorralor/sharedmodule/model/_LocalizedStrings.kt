/*
 * Picks one of five per-language texts by Platform.locale, with a separate first-non-blank
 * fallback.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.Platform
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One text per language, the String counterpart of _LocalizedStringsArray.
 */
@Serializable
data class _LocalizedStrings(
    @SerialName("en") val en: String? = null,
    @SerialName("ko") val ko: String? = null,
    @SerialName("ja") val ja: String? = null,
    @SerialName("zh") val zh: String? = null,
    @SerialName("es") val es: String? = null
) {
    /**
     * The text for Platform.locale; null for any other language.
     */
    val currentLocaleString: String?
        get() = when (Platform.locale) {
            "en" -> en
            "ko" -> ko
            "ja" -> ja
            "zh" -> zh
            "es" -> es
            else -> null
        }

    /**
     * Checks en, ko, ja, zh, es in that order and skips null or blank texts, so with en=" " and
     * ko="x" it gives "x".
     */
    val firstLocalizedString: String?
        get() = listOf(en, ko, ja, zh, es).firstOrNull { !it.isNullOrBlank() }

    fun getLocalizedString(): String? = currentLocaleString

    /**
     * True for any of the five languages even when that language's text is null, so a true result
     * does not promise text.
     */
    fun hasMyLocaleLocalization(): Boolean {
        return when (Platform.locale) {
            "en", "ko", "ja", "zh", "es" -> true
            else -> false
        }
    }
}
