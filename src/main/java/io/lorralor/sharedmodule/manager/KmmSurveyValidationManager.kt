/*
 * Validates survey answers held in KmmSurveyDataManager.dataObjects and decides whether a
 * participant may open a survey pack. hasNonBlankAnswers decides whether an optional question
 * counts as answered, and validateOnSurveyQuestion applies the per-type rules that both the
 * counting and the invalid-question listing run every question through. canProceedToSurvey runs a
 * fixed sequence of gate checks, each stopping at the first failure with a toast. It reports its
 * outcome only through the result callback, sometimes later from an alert choice.
 * invalidQuestionObjects also switches the data manager into invalid-question check mode as a side
 * effect.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/**
 * Holds no state of its own; every method reads KmmSurveyDataManager, KmmThinkerDataManager or
 * related managers, so results depend on what they hold at call time.
 */
object KmmSurveyValidationManager {
    // 비어 있지 않은 답변이 있는지 확인 (그리드 질문은 그리드 답변 존재 여부)
    private fun hasNonBlankAnswers(question: KmmSurveyQuestion?): Boolean {
        return when {
            question == null -> false
            // For grid questions any non-null gridAnswers counts as answered, even an empty one.
            question.gridQuestions != null -> question.gridAnswers != null
            else -> {
                val answers = question.answers ?: return false
                // A String counts only when not blank and a Number only when its float value is
                // above zero, so 0 or -1 count as no answer; any other type always counts.
                // Example: ["", 0] gives false, ["", 3] gives true.
                answers.filterNot {
                    when (it) {
                        is String -> it.isBlank()
                        is Number -> !(it.toFloat() > 0f)
                        else -> false
                    }
                }.isNotEmpty()
            }
        }
    }

    /**
     * Required questions count when they validate; optional ones count only when they have a
     * non-blank answer that also validates, so an unanswered optional question adds nothing.
     * Non-question items add zero and a null list gives 0.
     */
    fun validAnswerObjectCount(): Int =
        KmmSurveyDataManager.dataObjects?.count { item ->
            (item as? KmmSurveyQuestion)?.let { question ->
                if (question.isRequired) validateOnSurveyQuestion(question)
                else if (!hasNonBlankAnswers(question).not()) {
                    // 비필수이지만 답변이 존재하면 검증 (유효해야 함)
                    validateOnSurveyQuestion(question)
                } else false
            } ?: false
        } ?: 0

    /**
     * The check-mode flag is set before filtering and stays true after the call. Returns each
     * question failing validateOnSurveyQuestion in list order, or null when dataObjects is null.
     */
    fun invalidQuestionObjects(): List<KmmSurveyQuestion>? {
        KmmSurveyDataManager.isInvalidQuestionCheckMode = true
        return KmmSurveyDataManager.dataObjects?.filter { item ->
            (item as? KmmSurveyQuestion)?.let { !validateOnSurveyQuestion(it) } ?: false
        }?.filterIsInstance<KmmSurveyQuestion>()
    }

    fun validateOnSurveyQuestion(question: KmmSurveyQuestion?): Boolean {
        if (question == null) return false
        // Once an optional question has any non-blank answer, it faces the same rules as a
        // required one.
        if (!question.isRequired && !hasNonBlankAnswers(question)) return true

        // Grid questions return here and never reach the type rules. Example: 3 grid rows with 2
        // answer entries fails on size; matching sizes still fail if any entry's value is empty.
        question.gridQuestions?.let { gridQuestions ->
            val answers = question.gridAnswers ?: return false
            if (gridQuestions.size != answers.size) return false
            return answers.all { it.value.isNotEmpty() }
        }

        // A missing question model fails even when answers exist.
        val questionModel = question.question ?: return false
        // 답변이 없으면 안내(info) 질문만 통과
        val answers = question.answers?.takeIf { it.isNotEmpty() } ?: return question.questionType == "info"
        // Answers are non-empty at this point, so a missing type always passes.
        val questionType = question.questionType ?: return answers.isNotEmpty()

        when (questionType) {
            "openEnd" -> {
                // Only the email keyboard type is checked; blank entries are skipped and any
                // non-blank invalid address fails.
                questionModel.openEndRule?.keyboardType?.let { type ->
                    if (type == "email" && answers.any { it is String && it.isNotBlank() && !KmmUtility.isValidEmail(it) }) return false
                }
                // Bounds apply only to text that parses as an Int, so "abc" passes both. Example:
                // numericMin 5 fails "3" and passes "7". Each answer is cast to String here.
                questionModel.openEndRule?.numericMin?.let { minLength ->
                    answers.forEach { answer ->
                        val text = answer as String
                        if (text.isNotBlank()) {
                            val number = text.toIntOrNull()
                            if (number != null && number < minLength.toInt()) return false
                        }
                    }
                }
                questionModel.openEndRule?.numericMax?.let { maxLength ->
                    answers.forEach { answer ->
                        val text = answer as String
                        if (text.isNotBlank()) {
                            val number = text.toIntOrNull()
                            if (number != null && number > maxLength.toInt()) return false
                        }
                    }
                }
                // Blank strings are dropped before comparing, so two empty fields are not
                // duplicates, while ["a", "a"] fails.
                if (questionModel.openEndRule?.allowDuplicate == false) {
                    val list = answers.filter { it !is String || it.isNotBlank() }
                    if (list.size != list.distinct().size) return false
                }
                // minShortFormCount wins when present, returning before shortFormCount is read.
                // Example: minimum 2 with ["x", "", "y"] counts 2 and passes.
                questionModel.openEndRule?.minShortFormCount?.let { minShortFormLength ->
                    return answers.filter { (it as String).isNotBlank() }.size >= minShortFormLength.toInt()
                }
                questionModel.openEndRule?.shortFormCount?.let { shortFormLength ->
                    return answers.filter { (it as String).isNotBlank() }.size >= shortFormLength.toInt()
                }
                // With neither count rule, one non-blank answer is enough.
                return answers.any { (it as String).isNotBlank() }
            }

            "multipleChoice" -> {
                // Picking the none-of-above value passes at once, skipping the "at least" minimum.
                questionModel.multipleChoiceRule?.localizedNoneOfAbove_2?.let {
                    if (answers.contains(it)) return true
                }
                // Example: an "at least" value of 3 with 2 selections fails.
                questionModel.multipleChoiceRule?.selectionRule?.get("at least")?.let { minimumCount ->
                    return answers.size >= minimumCount
                }
                // Answers are non-empty here, so this always passes.
                return answers.isNotEmpty()
            }

            "rankOrder" -> {
                // If partial ranking is allowed but partialRankMin is null, any non-empty answer
                // list passes. Otherwise every choice must be ranked; with no
                // choices, any non-empty answer list passes.
                if (questionModel.rankOrderRule?.allowPartialRank == true) questionModel.rankOrderRule?.partialRankMin?.let { return answers.size >= it.toInt() } ?: return true
                else return answers.size >= (questionModel.choices?.size ?: 0)
            }

            "fillBlank" -> {
                // Each answer is read as a Map with a "value" key; only Float and Int values are
                // added, any other type adds nothing.
                var totalSum = 0f
                answers.forEach { answer ->
                    ((answer as Map<*, *>)["value"]).let {
                        if (it is Float) totalSum += it
                        else if (it is Int) totalSum += it.toFloat()
                    }
                }
                // A positive totalNumber must equal the sum exactly as floats: total 100 passes
                // with 60 and 40 but fails with 60 and 30. Zero, negative or absent totals pass.
                questionModel.fillBlankRule?.totalNumber?.let { total ->
                    val totalValue = total.toFloat()
                    return if (totalValue > 0) (totalSum == totalValue) else true
                }
                return true
            }

            "info" -> return true

            else -> return answers.isNotEmpty()
        }
    }

    /**
     * Survey 진행 가능 여부를 확인한다.
     * - 설문 만료 여부 확인
     * - 시작 시간이 되지 않았거나 선행 설문/세션 조건 충족 여부 확인
     * - 이전 설문 완료 이력 확인(재시도 정책 포함)
     * - 미완료 이어하기 팝업의 선택에 따라 Section 재개 여부 결정
     */
    suspend fun canProceedToSurvey(
        context: Any?,
        surveyPack: KmmSurveyPack?,
        unlockedSurveyIds: List<String>?,
        participant: KmmCampaignParticipant?,
        isNexon: Boolean,
        result: (Boolean, Boolean, String?, Throwable?) -> Unit,
    ) {
        // The first result argument tells whether to proceed, the second is true only on the re-do
        // confirmation and start-over paths, the third carries a section id to resume, the fourth
        // a caught error. Every blocking check shows a toast and reports (false, false, null,
        // null).
        try {
            // A null pack or context fails without any toast.
            if (surveyPack == null || context == null) return result(false, false, null, null)

            // 1. 설문 만료 여부 확인
            if (KmmSurveyDataManager.checkSurveyExpired(surveyPack)) {
                val warningMessage = KmmStrings.get(context, "common_msg_survey_expired")
                KmmUtility.showToast(context, warningMessage, 2)
                return result(false, false, null, null)
            }

            // Looked up even with no participant, passing a null id.
            val campaignObject = KmmThinkerDataManager.getCampaignObject(participant?.objectId)

            // 2. 필수 프로파일 미완료 시 일반 설문 진입 차단
            val remainProfileSurveys = KmmProfileSurveyManager.getUnfinishedRequiredProfilePacksFor(campaignObject)
            // The profile requirement is enforced only when the boolean flag is set; profile packs
            // themselves pass so unfinished profile packs can still be taken.
            if (isNexon) {
                if (remainProfileSurveys.isNotEmpty() && surveyPack.packType != "profile") {
                    val warningMessage = KmmStrings.get(context, "common_msg_profile_required_for_participation")
                    KmmUtility.showToast(context, warningMessage, 3)
                    return result(false, false, null, null)
                }
            }

            // 3. 시작 예정 시간 확인
            if ((surveyPack.startAvailable?.epoch ?: 0L) > Clock.System.now().epochSeconds && participant?.isInternalTester == false) {
                // Reached only when the start epoch is in the future and the participant is
                // explicitly not an internal tester; a null participant or null tester flag skips
                // this gate, and a missing start counts as epoch 0.
                val startTime = KmmUtility.getFormattedTimeStringFromKmmDate("dMMM EEE h:mm a", surveyPack.startAvailable) as String
                val message = KmmStrings.format(context, "survey_msg_complete_profile_survey_first", listOf(startTime))
                KmmUtility.showToast(context, message, 3)
                return result(false, false, null, null)
            }

            // 4. 세션 기반 해금 조건 확인
            unlockedSurveyIds?.takeIf { it.isNotEmpty() }?.let {
                // A null or empty unlocked list skips this gate; otherwise a pack flagged
                // unlockBySessionTime and absent from the list is blocked.
                if (!it.contains(surveyPack.objectId) && surveyPack.unlockBySessionTime && participant?.isInternalTester == false) {
                    val warningMessage = KmmStrings.get(context, "survey_msg_survey_will_be_available_session_time")
                    KmmUtility.showToast(context, warningMessage, 3)
                    return result(false, false, null, null)
                }
            }

            // 5. 모바일 UX 완료 여부 확인
            participant?.objectId?.let { participantId ->
                KmmThinkerDataManager.getParticipantDetail(participantId)
                    ?.mobileUx
                    ?.firstOrNull()
                    ?.takeIf { it.postSurvey?.objectId == surveyPack.objectId }
                    ?.let {
                        // Only the first mobileUx entry is considered, and only when its
                        // postSurvey is this pack; entry is blocked while mobileUxTaskComplete is
                        // null or empty.
                        val completedTaskIds = KmmThinkerDataManager.getParticipantDetail(participantId)
                            ?.mobileUxTaskComplete
                        if (completedTaskIds.isNullOrEmpty()) {
                            val warningMessage = KmmStrings.get(context, "common_msg_please_complete_mobile_ux")
                            KmmUtility.showToast(context, warningMessage, 3)
                            return result(false, false, null, null)
                        }
                    }
            }

            // 6. 이전 설문 완료 여부 확인
            participant?.objectId?.let { participantId ->
                val previousSurveys = KmmThinkerDataManager.getSurveyItems(participantId, false)
                // Non-expired surveys from getSurveyItems that start earlier block this pack
                // unless ignoreSurveySequence is set, with missing starts counted as 0. Example:
                // one at epoch 1000 blocks a pack starting at 2000.
                val relevantSurveys = previousSurveys.filter { !KmmSurveyDataManager.checkSurveyExpired(it) }
                val isPreviousSurveyIncomplete = relevantSurveys
                    .any { (it.startAvailable?.epoch ?: 0L) < (surveyPack.startAvailable?.epoch ?: 0L) }
                if (isPreviousSurveyIncomplete && !surveyPack.ignoreSurveySequence) {
                    val warningMessage = KmmStrings.get(context, "survey_warning_msg_not_completed_previous_survey")
                    KmmUtility.showToast(context, warningMessage, 3)
                    return result(false, false, null, null)
                }
            }

            // 7. 이전 설문 완료 여부 및 재시도 허용 여부 확인
            participant?.surveyCompleted?.let {
                // The pack is already in the participant's completed list.
                if (it.contains(surveyPack.objectId)) {
                    if (surveyPack.blockRedo) {
                        val warningMessage = KmmStrings.get(context, "common_msg_you_finished_survey_thank")
                        KmmUtility.showToast(context, warningMessage, 3)
                        return result(false, false, null, null)
                    } else {
                        // The outcome arrives later from the user's choice: one callback reports
                        // (false, false), the other (true, true).
                        KmmUtility.showAlert(
                            context,
                            null,
                            KmmStrings.get(context, "android_survey_msg_already_completed_re_do"),
                            KmmStrings.cancel(context),
                            KmmStrings.confirm(context),
                            null,
                            { result(false, false, null, null) },
                            { result(true, true, null, null) },
                            null
                        )
                    }
                    // Stops here after the toast or alert, so the progress lookup never runs and
                    // result is not reported twice.
                    return
                }
            }

            // 8. 미완료된 진행도 있으면 이어할지 물어본다(Continue/Start over).
            participant?.objectId?.let {
                // Any failure of the progress lookup still reports a fresh start instead of
                // reaching the outer catch.
                try {
                    // The resume alert appears only for unfinished progress with a nextSectionId;
                    // one callback resumes at that section with the second argument false, the
                    // other starts over with (true, true). No progress object means a plain start.
                    KmmParseCloud.getSurveyPackCompletionObjectWithParticipant(surveyPack.objectId, it)?.let { progressFound ->
                        if (!progressFound.isFinished && progressFound.nextSectionId != null) {
                            KmmUtility.showAlert(context,
                                KmmStrings.get(context, "common_text_continue_questionmark"),
                                KmmStrings.get(context, "survey_msg_progress_found"),
                                null,
                                KmmStrings.get(context, "common_text_continue"),
                                KmmStrings.get(context, "common_text_start_over"),
                                null,
                                { result(true, false, progressFound.nextSectionId, null) },
                                { result(true, true, null, null) }
                            )
                        } else {
                            // 이미 끝났거나 nextSectionId 없음 → 그대로 시작
                            result(true, false, null, null)
                        }
                    } ?: result(true, false, null, null)
                } catch (error: Throwable) {
                    // 진행도 조회에 실패해도 처음부터 진행
                    result(true, false, null, null)
                }
            } ?: result(true, false, null, null) // 9. 모든 확인 통과 → 설문 진행 가능
        } catch (error: Throwable) {
            // Any other thrown error is reported as not allowed, with the error attached.
            result(false, false, null, error)
        }
    }
}
