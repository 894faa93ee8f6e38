/*
 * Combines one question or a group of grid questions into a single survey item, taking its Parse
 * identity from the single question or else the first grid question. The init block copies display
 * and rule fields from that source. When both are given and the grid is non-empty, grid values
 * overwrite those from the single question. Answers, numbering and local media start empty and are
 * set after construction.
 */
package io.lorralor.sharedmodule.model

/**
 * If question is null and gridQuestions is null or empty, objectId, timestamps and className are
 * all null.
 */
data class KmmSurveyQuestion(
    val question: KmmQuestion?,
    val gridQuestions: List<KmmQuestion>?
): KmmParseObject(
    objectId = question?.objectId ?: gridQuestions?.firstOrNull()?.objectId,
    createdAt = question?.createdAt ?: gridQuestions?.firstOrNull()?.createdAt,
    updatedAt = question?.updatedAt ?: gridQuestions?.firstOrNull()?.updatedAt,
    className = question?.className ?: gridQuestions?.firstOrNull()?.className
    ) {

    var questionNumber: Int? = null
    var indexInDataObjects: Int? = null

    var answers: List<Any>? = null
    var gridAnswers: Map<String, List<Any>>? = null

    var localRecording: KmmLocalRecording? = null
    var localImages: List<Map<String, Any>> = emptyList()

    var questionType: String? = null
    /**
     * Stays true when no source supplies a value.
     */
    var isRequired: Boolean = true

    var branchLogic: List<KmmBranchLogic>? = null

    var sectionId: String? = null

    var customQuestionNumber: String? = null

    var attachedImageURL: String? = null
    var attachedImageSize: List<Int>? = null

    var attachedVideoURL: String? = null

    // for grid question
    var gridRule: KmmRule? = null
    var gridLastQuestionId: String? = null

    init {
        question?.run {
            this@KmmSurveyQuestion.questionType = this.questionType
            this@KmmSurveyQuestion.isRequired = this.required
            this@KmmSurveyQuestion.branchLogic = this.branchLogic
            this@KmmSurveyQuestion.sectionId = this.section?.objectId
            this@KmmSurveyQuestion.customQuestionNumber = this.customQuestionNumber
            this@KmmSurveyQuestion.attachedImageURL = this.attachedImageURL
            this@KmmSurveyQuestion.attachedImageSize = this.attachedImageSize
            this@KmmSurveyQuestion.attachedVideoURL = this.attachedVideoURL
        }

        if(gridQuestions != null && gridQuestions.isNotEmpty()) {
            questionType = gridQuestions.first().questionType
            isRequired = gridQuestions.first().required
            // The first grid question must have a section, or construction throws.
            sectionId = gridQuestions.first().section!!.objectId
            gridRule = gridQuestions.first().gridRule
            customQuestionNumber = gridQuestions.first().customQuestionNumber

            // Branch logic comes from the last grid question, unlike the other fields. For
            // example, a three-question grid uses the third question's branchLogic.
            branchLogic = gridQuestions.last().branchLogic
            // grid 질문의 경우, 마지막 질문 아이디를 저장한다
            gridLastQuestionId = gridQuestions.last().objectId

            attachedImageURL = gridQuestions.first().attachedImageURL
            attachedImageSize = gridQuestions.first().attachedImageSize
            attachedVideoURL = gridQuestions.first().attachedVideoURL
        }
    }
}
