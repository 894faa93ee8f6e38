/*
 * Serializable choice data with text, image references, size and optional localized variants.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmChoice(
    var text: String? = null,
    val image: String? = null,
    val imageUrl: String? = null,
    val localizedImageUrl: _LocalizedStrings? = null,
    val imageSize: List<Int>? = null,
    val forceInclude: Boolean = false,
    val localizedText: _LocalizedStrings? = null
) {
    /**
     * Returns text unchanged; localizedText is never read here, so a null text gives null.
     */
    fun getLocalizedChoiceText(): String? {
        return this.text
    }

    // Plain image URL; the JVM name avoids clashing with the localizedImageUrl getter
    @JvmName("getLocalizedImageUrl_2")
    fun getLocalizedImageUrl(): String? {
        return this.imageUrl
    }
}
