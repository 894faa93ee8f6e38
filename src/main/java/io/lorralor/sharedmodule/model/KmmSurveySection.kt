package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from the input decode to null or zero instead of
 * failing.
 */
@Serializable
data class KmmSurveySection(
    var sectionLayout: MutableList<SectionLayout>? = null,
    var nextSectionId: String? = null,
    val sectionSequence: Int = 0,

    // for nonLocalizedText field
    val title: String? = null,
    val desc: String? = null,

    val attachedImageURL: String? = null,
    val attachedVideoURL: String? = null,
    val attachedVideoThumbnailURL: String? = null,
    val attachedImageSize: MutableList<String>? = null,
    // for localizedText field
    val localizedTitle: _LocalizedStrings? = null,
    val localizedDesc: _LocalizedStrings? = null,
) : KmmParseObject() {
    /**
     * The title in the user's language when localizedTitle holds one, else the plain title.
     */
    fun getLocalizedTitle(): String? {
        return localizedTitle?.getLocalizedString() ?: title
    }
    fun getLocalizedDesc(): String? {
        return localizedDesc?.getLocalizedString() ?: desc
    }
}
