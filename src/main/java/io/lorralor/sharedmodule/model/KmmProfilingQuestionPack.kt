package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

/**
 * Data model for a pack of profiling questions.
 */
@Serializable
data class KmmProfilingQuestionPack(
    val name: String? = null,
    val localizedName: _LocalizedStrings? = null,
    val localizedDescription: _LocalizedStrings? = null,
    val sequence: Int = 0
): KmmParseObject() {

    fun getLocalizedPackName(): String? {
        val multipleLocale = localizedName
        return if (multipleLocale != null) {
            // When localizedName exists but holds neither string, this returns null; name is used
            // only when localizedName itself is null.
            multipleLocale.currentLocaleString ?: multipleLocale.firstLocalizedString
        } else name
    }

    fun getLocalizedDescriptionText(): String? {
        val multipleLocale = localizedDescription
        return if (multipleLocale != null) {
            // There is no plain-text fallback, so a pack without localizedDescription always
            // yields a null description.
            multipleLocale.currentLocaleString ?: multipleLocale.firstLocalizedString
        } else null
    }

    /**
     * A pack is shown when the user's locale is not localized, or when its
     * localized name has a non-blank value for the current locale
     * (currentLocaleString), without falling back to firstLocalizedString
     * or the raw `name`.
     */
    fun shouldShowAsProfilePack(): Boolean {
        if (!KmmThinkerDataManager.isMyLocaleLocalized()) return true
        // A pack with only a plain name is hidden in localized locales.
        val multipleLocale = localizedName ?: return false
        val currentLocalized = multipleLocale.currentLocaleString
        return !currentLocalized.isNullOrBlank()
    }
}
