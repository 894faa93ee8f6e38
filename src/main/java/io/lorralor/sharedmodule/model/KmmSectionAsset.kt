package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so absent JSON keys decode without error.
 */
@Serializable
data class KmmSectionAsset(
    val section: KmmSurveySection? = null,
    val desc: String? = null,
    val localizedDesc: _LocalizedStrings? = null,
    val attachedImageURL: String? = null,
    val attachedVideoURL: String? = null,
    val attachedVideoThumbnailURL: String? = null,
    val attachedImageSize: List<Int>? = null
): KmmParseObject() {
    var indexInDataObjects: Int? = null

    /**
     * The description in the user's language when localizedDesc holds one, else plain desc.
     */
    fun getLocalizedDesc2(): String?  {
        return localizedDesc?.getLocalizedString() ?: desc
    }
}
