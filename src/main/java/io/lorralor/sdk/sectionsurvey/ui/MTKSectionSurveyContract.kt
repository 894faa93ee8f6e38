/*
 * Declares the contract between the section survey screen and its presenter. View covers the
 * loading indicator, the confirm button, progress, error and finish outcomes, and scrolling.
 * Presenter takes the launching Intent, loads a section's questions and handles confirm and
 * previous-section clicks. IntentKey holds the string keys for Intent extras.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.content.Context
import android.content.Intent

interface MTKSectionSurveyContract {
    interface View {
        val context: Context
        fun initViewAndStartSurvey()
        fun showLoadingIndicator()
        fun hideLoadingIndicator()

        fun showConfirmButton()
        fun hideConfirmButton()

        fun updateSurveyProgress(rate: Int?)
        fun showUnexpectedErrorToast()
        fun finishInterviewQuestion(answer: List<Any>)
        fun finishSurveyWithError(e: Throwable)
        fun finishSectionSurveys(completionId: String?)
        fun scrollToPosition(idx: Int)

        fun finish()
    }

    interface Presenter {
        fun init(intent: Intent)
        fun getSurveysQuestions(sectionId: String?)
        fun onClickConfirm()
        fun onClickPrevSection()
    }

    object IntentKey {
        const val EXTRA_PARTICIPANT_ID = "EXTRA_PARTICIPANT_ID"
        const val EXTRA_SURVEYPACK_ID = "EXTRA_SURVEYPACK_ID"
        const val EXTRA_SURVEY_SECTION_ID_IN_PROGRESS = "EXTRA_SURVEY_SECTION_ID_IN_PROGRESS"
        const val EXTRA_SCROLL_TYPE = "EXTRA_SCROLL_TYPE"
        /**
         * Unlike the other keys, the value "packType" does not repeat the constant's name, so
         * senders and readers must use this exact string.
         */
        const val EXTRA_PACK_TYPE = "packType"
        const val EXTRA_SURVEYQUESTION_ID = "EXTRA_SURVEYQUESTION_ID"
    }
}
