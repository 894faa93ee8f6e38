/*
 * Serializable question model that prepares display data when it is built: a shuffled copy of the
 * choices and a list of their localized texts. Its text getters prefer localized text and fall
 * back to plain text, and its visibility check reads the current survey pack and the user's locale
 * from the two data managers.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class KmmQuestion(val section: KmmSurveySection? = null,
                       val required: Boolean = true,
                       var questionType: String? = null,
                       val text: String? = null,
                       val localizedText: _LocalizedStrings? = null,
                       val rowText: String? = null,
                       val localizedRowText: _LocalizedStrings? = null,
                       val choices: List<KmmChoice>? = null,
                       var shuffledChoices: List<KmmChoice>? = null,
                       val surveyPack: KmmSurveyPack? = null,
                       val multipleChoiceRule: KmmRule? = null,
                       val rangeRule: KmmRule? = null,
                       val rankOrderRule: KmmRule? = null,
                       val openEndRule: KmmRule? = null,
                       val gridRule: KmmRule? = null,
                       val recordingRule: KmmRule? = null,
                       val fillBlankRule: KmmRule? = null,
                       val createAt: String? = null,
                       val dependency: KmmDependency? = null,
                       val branchLogic: List<KmmBranchLogic>? = null,
                       val customQuestionNumber: String? = null,
                       val attachedImageURL: String? = null,
                       val attachedImageSize: List<Int>? = null,
                       val attachedVideoURL: String? = null,
                       val attachedVideoThumbnailURL: String? = null,
                       var choiceTextArray: List<String>? = null,
                       val sectionBranchLogic: List<KmmSectionSequence>? = null,
                       val internalUse: Boolean = false) : KmmParseObject() {

  init {
    choices?.let {
      if (rankOrderRule?.shuffleOrder == true || multipleChoiceRule?.shuffleOrder == true) {
        // Shuffling happens in init, so each construction, including data-class copy(), draws a
        // new order. It overwrites any shuffledChoices passed in, while choices keeps its original
        // order.
        shuffledChoices = it.shuffled()
      }
    }

    // Keeps the given choice texts when there are no choices
    choices?.let {
      // Replaces any passed-in array whenever choices is non-null. Choices whose localized text is
      // null are dropped, so three choices with one missing text give two entries, and indexes may
      // not match choices.
      choiceTextArray = it.mapNotNull { choice -> choice.getLocalizedChoiceText() }
    }
  }

  // Falls back to text when localizedText is null or yields no string for the locale.
  val localizedText_2: String?
    get() = localizedText?.getLocalizedString() ?: text

  // Returns the plain, non-localized question text
  fun getRawText(): String? {
    return text
  }

  fun shouldShowProfileQuestionToUser(): Boolean {
    // Non-profile packs, and a missing current pack, always show the question. Profile packs show
    // it if the pack lists no localized locales, if the user's locale isn't localized, or if this
    // question has text in that locale.
    return if (KmmSurveyDataManager.currentSurveyPack?.packType != "profile") true
    else return KmmSurveyDataManager.currentSurveyPack?.localizedLocales == null || !KmmThinkerDataManager.isMyLocaleLocalized() || localizedText?.hasMyLocaleLocalization() == true
  }

}
