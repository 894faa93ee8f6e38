/*
 * Presenter for a survey screen that works section by section. init reads pack, participant,
 * question and scroll settings from the launching Intent, then getSurveysQuestions loads either a
 * survey section or a single interview question and starts the view. onClickConfirm scrolls to the
 * first invalid question, returns interview answers, or submits the section through onFinished,
 * whose completion result either loads the next section or ends the survey. Section and answer
 * state live in the shared KMM managers, and this presenter keeps only ids and position.
 * Success-path view updates go through Util.runOnMainThread, while errors show a snackbar whose
 * action repeats the same call.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.app.Activity
import android.content.Intent
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmSurveySection
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class MTKSectionSurveyPresenter: MTKSectionSurveyContract.Presenter, CoroutineScope {
    /**
     * The getter builds a new Job on every access, so each launch runs under its own job on
     * Dispatchers.Default.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + Job()

    /**
     * Must be assigned before any load or click handler runs; the error paths also cast it to
     * Activity.
     */
    lateinit var view: MTKSectionSurveyContract.View
    var packId: String? = null
    var packType: String? = null
    var participantId: String? = null
    var surveySectionInProgress: String? = null
    var singleQuestionId: String? = null

    var currentSectionId: String? = null
    var currentQuestionId: String? = null
    var currentScrollPosition: Int? = null
    private var section: KmmSurveySection? = null
    /**
     * This default holds only until init maps the Intent's scroll extra.
     */
    var scrollType: KmmSurveyScrollType = KmmSurveyScrollType.HORIZONTAL_PAGING

    override fun init(intent: Intent) {
        section = KmmSurveyDataManager.section
        packType = intent.getStringExtra("packType")
        singleQuestionId = intent.getStringExtra("EXTRA_SURVEYQUESTION_ID")
        participantId = intent.getStringExtra("EXTRA_PARTICIPANT_ID")
        packId = intent.getStringExtra("EXTRA_SURVEYPACK_ID")
        // A missing extra arrives as 0, which surveyScrollTypeForIntent maps like any other value.
        val scrollTypeString = intent.getIntExtra("EXTRA_SCROLL_TYPE", 0)
        scrollType = KmmSurveyDataManager.surveyScrollTypeForIntent(scrollTypeString)

        surveySectionInProgress = intent.getStringExtra("EXTRA_SURVEY_SECTION_ID_IN_PROGRESS")
    }

    override fun getSurveysQuestions(sectionId: String?) {
        // A null packType loads nothing, and an unrecognised value matches no branch and also
        // loads nothing.
        packType ?: return
        when (packType) {
            "preSurvey", "survey", "screener", "profile", "inapp", "postSurvey" -> {
                val params = HashMap<String, Any>()
                // With no signed-in user id, an empty string is sent.
                params["id"] = KmmIdentityManager.getMyUserId() ?: ""
                packId?.let { params["packId"] = it }
                participantId?.let { params["participantId"] = it }

                // An explicit sectionId wins over the in-progress section from the Intent; if both
                // are null, no sectionId key is sent.
                if (sectionId != null) {
                    params["sectionId"] = sectionId
                } else {
                    surveySectionInProgress?.let { params["sectionId"] = it }
                }

                launch {
                    KmmSurveyDataManager.getSurveySection(params, null) { error ->
                        if (error != null) {
                            // Snackbar action retries loading the same section
                            (view as Activity).showErrorSnackBar(error, true) {
                                // The retry passes the same sectionId argument, so it repeats
                                // exactly the failed request.
                                this@MTKSectionSurveyPresenter.getSurveysQuestions(sectionId)
                            }
                        } else {
                            // The id is read back from the manager because the loaded section may
                            // differ from the one requested, for example when no sectionId was
                            // sent.
                            currentSectionId = KmmSurveyDataManager.section?.objectId
                            Util.runOnMainThread {
                                view.initViewAndStartSurvey()
                            }
                        }
                    }
                }
            }
            "interview" -> {
                val params = HashMap<String, Any>()

                val userId = KmmIdentityManager.getMyUserId()
                val questionId = singleQuestionId
                // If either the user id or the question id is null, nothing is requested and the
                // view is never started.
                if (userId != null && questionId != null) {
                    params["id"] = userId
                    params["objectId"] = questionId

                    launch {
                        // Only the error is checked; the returned value is ignored here.
                        KmmParseCloud.getSingleInterviewQuestion(params) {_, error ->
                            if (error != null) {
                                (view as Activity).showErrorSnackBar(error, true) {
                                    this@MTKSectionSurveyPresenter.getSurveysQuestions(sectionId)
                                }
                            } else {
                                Util.runOnMainThread {
                                    view.initViewAndStartSurvey()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onClickConfirm() {
        // A null result counts as no invalid questions.
        val questionObjects = KmmSurveyValidationManager.invalidQuestionObjects() ?: listOf()

        val firstQuestionObject = if (questionObjects.isNotEmpty()) {
            questionObjects.first()
        } else {
            null
        }

        // For example, if the first invalid question has index 3, the view scrolls to 3 and
        // nothing is submitted. A null index lets submission go ahead.
        val indexOfQuestionObject = firstQuestionObject?.indexInDataObjects
        if (indexOfQuestionObject != null) {
            view.scrollToPosition(indexOfQuestionObject)
            return
        }

        if (packType == "interview") {
            // Only the first answer value is passed back; with no answers, nothing happens.
            val answers = KmmSurveyDataManager.getFinalAnswersFromQuestionObjects().values.toList().firstOrNull()
            if (answers != null) {
                view.finishInterviewQuestion(answers)
            }
        } else {
            onFinished(KmmSurveyDataManager.getNextSectionId())
        }
    }

    override fun onClickPrevSection() {
        // A missing pack or section id is sent as an empty string.
        val params = mapOf(
            "packId" to (KmmSurveyDataManager.currentSurveyPack?.objectId ?: ""),
            "currentSectionId" to (KmmSurveyDataManager.section?.objectId ?: "")
        )

        launch {
            KmmSurveyDataManager.getPrevSection(params, null) { error ->
                if (error != null) {
                    (view as Activity).showErrorSnackBar(error, true) {
                        this@MTKSectionSurveyPresenter.onClickPrevSection()
                    }
                } else {
                    Util.runOnMainThread {
                        // Refreshes the cached section and the current id from the manager before
                        // the view rebuilds.
                        section = KmmSurveyDataManager.section

                        currentSectionId = section?.objectId
                        view.initViewAndStartSurvey()
                    }
                }
            }
        }
    }

    /**
     * Submits the current section's answers, then either finishes the survey or restarts the view
     * on the section the manager now holds.
     */
    fun onFinished(nextSectionId: String?) {
        val params = HashMap<String, Any>()

        packId?.let { params["packId"] = it }

        params["device"] = "aos"

        currentSectionId?.let { params["sectionId"] = it }
        params["answers"] = KmmSurveyDataManager.getFinalAnswersFromQuestionObjects()

        // A campaign id is added only when a campaign object with an objectId exists for this
        // participant.
        participantId?.let {
            params["participantId"] = it
            val campaignObject = KmmThinkerDataManager.getCampaignObject(it)
            campaignObject?.objectId?.let {
                params["campaignId"] = it
            }
        }

        nextSectionId?.let { params["nextSectionId"] = it }

        // Shown before the request starts; only the error path hides it here.
        view.showLoadingIndicator()

        launch {
            KmmSurveyDataManager.surveySectionCompletion(params, null) { completion, error ->
                if (error != null) {
                    view.hideLoadingIndicator()
                    (view as Activity).showErrorSnackBar(error, true) {
                        this@MTKSectionSurveyPresenter.onFinished(nextSectionId)
                    }
                } else {
                    Util.runOnMainThread {
                        currentSectionId = KmmSurveyDataManager.section?.objectId
                        // Clears the question and scroll position so the next section opens at its
                        // start.
                        currentQuestionId = null
                        currentScrollPosition = null

                        if (completion != null) {
                            if (completion.isFinished) {
                                // objectId is forced non-null, so a finished completion without an
                                // id throws NullPointerException.
                                view.finishSectionSurveys(completion.objectId!!)
                            } else {
                                view.initViewAndStartSurvey()
                            }
                        } else {
                            // A callback with neither an error nor a completion is reported to the
                            // view as a failure.
                            view.finishSurveyWithError(Throwable("not completed"))
                        }
                    }
                }
            }
        }
    }
}
