/*
 * Holds a serializable survey pack record with its audience, availability window, counts,
 * localization and display settings. Computed properties turn stored values into display values:
 * the localized title and description fall back to the plain title and desc, and scrollType maps a
 * stored string or a platform default to a KmmSurveyScrollType. shouldShowAsProfilePack reads
 * KmmThinkerDataManager's locale state to decide visibility.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class KmmSurveyPack constructor(
            val title: String? = null,
            val desc: String? = null,
            val packType: String? = null,

            val toParticipants: List<String>? = null,
            val availableForAll: Boolean = true,
            val startAvailable: KmmParseDate? = null,
            val endDate: KmmParseDate? = null,
            val campaign: KmmCampaign? = null,
            val blockRedo: Boolean = false,

            val isLive: Boolean = false,
            val estTime: Int = 0,
            val questionCount: Int = 0,
            val sectionCount: Int = 0,
            val unlockBySessionTime: Boolean = false,
            val isDeleted: Boolean = false,

            val localizedTitle: _LocalizedStrings? = null,
            val localizedDescription: _LocalizedStrings? = null,

            val profilePackType: String? = null,

            val platform: String? = null,
            val defaultLocale: String? = null,
            val localizedLocales: List<String>? = null,
            val surveyScrollType: String? = "horizontalPaging",
            val triggerRule: _TriggerRule? = null,

            val isRequired: Boolean = true,
            val ignoreSurveySequence: Boolean = false,

            val allowPrev: Boolean = false
): KmmParseObject() {

    /**
     * String constants that packType and profilePackType values can be compared against.
     */
    object Type {
        const val PRE_SURVEY = "preSurvey"
        const val POST_SURVEY = "postSurvey"
        const val PROFILE = "profile"

        const val SCREENER = "screener"

        const val INTERVIEW = "interview"
        const val SURVEY = "survey"

        const val INAPP = "inapp"
    }

    /**
     * Uses the localized text when localizedDescription exists and getLocalizedString returns
     * non-null, otherwise desc.
     */
    val localizedDescription_2: String?
        get() {
            return localizedDescription?.getLocalizedString() ?: desc
        }
    val localizedTitle_2: String?
        get() {
            return localizedTitle?.getLocalizedString() ?: title
        }

    val scrollType: KmmSurveyScrollType
        get() {
            // Platform only matters when surveyScrollType is explicitly null, since its default is
            // "horizontalPaging"; null with platform "nexon" gives VERTICAL_SCROLL.
            val type = surveyScrollType ?: if (platform == "nexon") "verticalScroll" else if(platform == "mtk") "horizontalPaging" else "horizontalPaging"
            // Any unrecognized string, such as "grid", falls through to HORIZONTAL_PAGING.
            return when(type) {
                "verticalScroll" -> KmmSurveyScrollType.VERTICAL_SCROLL
                "horizontalPaging" -> KmmSurveyScrollType.HORIZONTAL_PAGING
                "single" -> KmmSurveyScrollType.SINGLE
                else -> KmmSurveyScrollType.HORIZONTAL_PAGING
            }
        }

    fun shouldShowAsProfilePack(): Boolean {
        // A null or false result shows the pack; only a true result requires a non-blank title for
        // the current locale.
        return if(KmmThinkerDataManager.isMyLocaleLocalized() == true) {
            val localizedTitleString = localizedTitle?.currentLocaleString
            !(localizedTitleString.isNullOrBlank())
        } else true
    }

}
