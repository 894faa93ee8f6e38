/*
 * Holds the shared state of the survey being answered and loads each new section from the backend.
 * That state covers the pack, the current section, the ordered list of questions and assets shown
 * for it, the completion result and the section timer. Each network method picks a call route from
 * KmmIdentityManager.systemType and feeds the JSON reply through buildSectionFromPayload, then
 * buildDataObjectsFromPayload and buildCompletionObjectFromPayload. That order matters because the
 * data objects are laid out from the section set just before. Answer methods rewrite the matching
 * entry in dataObjects by objectId, and the branch methods read those answers back to choose the
 * next section.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.KmmLocalRecording
import io.lorralor.sharedmodule.model.KmmQuestion
import io.lorralor.sharedmodule.model.KmmRecording
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection
import io.lorralor.sharedmodule.model.KmmUserImageUpload
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUploader
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * Every field is process-wide mutable state, read and written by all callers of this object.
 */
object KmmSurveyDataManager {
    var currentSurveyPack: KmmSurveyPack? = null
    var section: KmmSurveySection? = null
    var completion: KmmSurveyCompletion? = null
    /**
     * Only resetSurveyData clears this here.
     */
    var nextQuestionId: String? = null

    /**
     * Holds entries in section-layout order. It is null before any section is built and after
     * resetSurveyData.
     */
    var dataObjects: List<Any>? = null //KmmSurveyQuestion or KmmSectionAsset
    /**
     * Set from the pack's allowPrev in setSurveyPack. resetSurveyData leaves it as it is.
     */
    var allowBackToPreviousSection: Boolean = false
    /**
     * Turned back to false whenever a section or its data objects are rebuilt.
     */
    var isInvalidQuestionCheckMode = false

    /**
     * Restarted each time a section payload is applied, and read to compute sectionDuration in
     * surveySectionCompletion.
     */
    var currentSectionTimeDuration: SurveyTimeDuration? = null
    /**
     * Lenient decoder used by the build methods, so server fields that the models lack do not fail
     * decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Times are epoch seconds. A startTime of -1 means not started and an endTime of 0 means not
     * yet ended.
     */
    @Serializable
    data class SurveyTimeDuration(
        val sectionId: String? = null,
        val startTime: Long = -1L
    ) {
        var endTime: Long = 0L

        /**
         * Returns 0 when either time is unset or the end is not after the start. For example,
         * start 1000 and end 1075 give 75, while end 0 gives 0.
         */
        fun getDuration(): Int {
            return if (endTime <= 0L ||
                (endTime - startTime) <= 0L  ||
                startTime <= 0L
            ) 0
            else (endTime - startTime).toInt()
        }

        /**
         * Overwrites endTime on every call, so a second call measures up to the later moment.
         */
        fun setEnd() {
            endTime = Clock.System.now().epochSeconds
        }
    }

    /**
     * Returns an empty list when there is no data, whereas getAllQuestionsOnly returns null in
     * that case.
     */
    fun getSurveyQuestionsOnly(): List<KmmSurveyQuestion> {
        return dataObjects?.mapNotNull { it as? KmmSurveyQuestion } ?: listOf()
    }

    fun getCurrentQuestionNumber(question: KmmSurveyQuestion?): String {
        // The custom number wins. With a null question, null.toString() yields the text "null".
        return question?.customQuestionNumber ?: question?.questionNumber.toString()
    }

    fun getAllQuestionCount(): Int {
        // A grid wrapper counts as one question, however many grid questions it holds.
        return dataObjects?.count { it is KmmSurveyQuestion } ?: 0
    }

    fun getSurveyQuestionWithId(objectId: String?): KmmSurveyQuestion? {
        if (objectId == null) return null
        // Top-level questions are searched first by their own objectId.
        dataObjects?.firstOrNull { (it as? KmmSurveyQuestion)?.objectId == objectId }?.let { return it as? KmmSurveyQuestion }
        // If no top-level question matches, a grid question's id matches its enclosing wrapper
        // item, which is returned rather than the grid question itself.
        dataObjects?.forEach {
            (it as? KmmSurveyQuestion)?.gridQuestions?.forEach { gridQuestion ->
                if (gridQuestion.objectId == objectId) return it
            }
        }
        return null
    }

    fun getFinalAnswersFromQuestionObjects(): Map<String, List<Any>?> {
        // Keyed by question objectId, or for grid questions by the keys of their gridAnswers map.
        // A later key overwrites an earlier one with the same value.
        var resultAnswerList = mutableMapOf<String, List<Any>?>()
        dataObjects?.forEach {  //answers
            (it as? KmmSurveyQuestion)?.let { surveyQuestion ->
                if (surveyQuestion.answers != null || surveyQuestion.gridAnswers != null) {
                    // Grid answers are merged as they stand. Other answers drop blank strings, so
                    // ["a", " ", 3] becomes ["a", 3], and an all-blank list still leaves an empty
                    // entry.
                    if (surveyQuestion.questionType == "grid") {
                        surveyQuestion.gridAnswers?.let { gridAnswers -> resultAnswerList.putAll(gridAnswers) }
                    } else {
                        surveyQuestion.answers?.let { answers ->
                            resultAnswerList[(surveyQuestion.objectId)!!] = answers.filter { answer ->
                                !(answer is String && answer.isBlank())
                            }
                        }
                    }
                }
            }
        }
        return resultAnswerList.toMap()
    }

    /**
     * Routes by system type. APP calls the cloud function with the params as given. Test patcher
     * and test SDK unwrap the response's result. Other types expect the JSON object directly.
     */
    suspend fun getSurveySection(params: Map<String, Any?>?, userCode: String?, result: (Throwable?) -> Unit) {
        try {
            val res = when (KmmIdentityManager.systemType) {
                KmmSystemType.APP -> {
                    KmmNetworkManager.parseCloudKMM(
                        "getSurveySection",
                        KmmParseCloud.notNullParams(params),
                        KmmParseResponseType.JSON_OBJECT
                    )
                }
                KmmSystemType.APP_TEST_PATCHER, KmmSystemType.APP_TEST_SDK -> {
                    // With map plus, the right side wins, so this locale replaces any locale the
                    // caller passed.
                    val merged = (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.nexon_toy_locale)
                    KmmNetworkManager.sdkCall<ParseCloudCallObjectResponse>(
                        "/getSurveySection",
                        merged
                    ).result
                }
                else -> {
                    val merged = (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.nexon_toy_locale)
                    KmmNetworkManager.sdkCall<JsonObject>(
                        "/getSurveySection",
                        merged
                    )
                }
            } as? JsonObject
            // A reply that is not a JSON object, null included, is reported as "no result". Each
            // key is optional, and a missing questions array leaves the previous dataObjects in
            // place.
            if (res != null) {
                (res["section"] as? JsonObject)?.let {
                    // The section is built before the questions because
                    // buildDataObjectsFromPayload lays them out from its sectionLayout. The timer
                    // restarts only when a section arrives.
                    buildSectionFromPayload(it)
                    currentSectionTimeDuration =
                        SurveyTimeDuration(section?.objectId, Clock.System.now().epochSeconds)
                }
                (res["questions"] as? JsonArray)?.let { questions ->
                    buildDataObjectsFromPayload(questions, res["assets"] as? JsonArray)
                }
                (res["completion"] as? JsonObject?)?.let { buildCompletionObjectFromPayload(it) }
                result(null)
            } else result(Throwable("getSurveySection - no result"))
        } catch (e: Throwable) {
            // Errors are logged and handed to the callback rather than rethrown.
            KmmParseCloud.printError(e)
            result(e)
        }
    }

    /**
     * Stops the section timer and sends the elapsed seconds, then applies whatever next section,
     * questions and completion the reply carries.
     */
    suspend fun surveySectionCompletion(params: Map<String, Any?>?, userCode: String?, result: (KmmSurveyCompletion?, Throwable?) -> Unit) {
        try {
            // Works on a copy, so the caller's map is not changed.
            val autoMergedParams: MutableMap<String, Any?> = (params?.toMutableMap() ?: mutableMapOf())
            val timeDuration = currentSectionTimeDuration
            if (timeDuration != null) {
                timeDuration.setEnd()
                // For example, a section started at 1000 and ended at 1075 sends sectionDuration
                // 75. Only the APP route below sends these merged params; the other routes send
                // the caller's params plus locale.
                autoMergedParams["sectionDuration"] = timeDuration.getDuration()
            }
            // Taken from the caller's params, so the participant refresh below happens only when
            // the caller supplied it.
            val participantId = params?.get("participantId") as? String
            val res = when (KmmIdentityManager.systemType) {
                KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM(
                    "surveySectionCompletion",
                    KmmParseCloud.notNullParams(autoMergedParams),
                    KmmParseResponseType.JSON_OBJECT
                )
                KmmSystemType.APP_TEST_PATCHER, KmmSystemType.APP_TEST_SDK ->
                    KmmNetworkManager.sdkCall<ParseCloudCallObjectResponse>(
                        "/surveySectionCompletion", KmmNetworkManager.convertMapToJson(
                            KmmParseCloud.notNullParams(
                                (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.nexon_toy_locale)
                            )
                        )
                    ).result
                else ->
                    KmmNetworkManager.sdkCall<JsonObject>(
                        "/surveySectionCompletion", KmmNetworkManager.convertMapToJson(
                            KmmParseCloud.notNullParams(
                                (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.nexon_toy_locale)
                            )
                        )
                    )
            } as? JsonObject
            if (res != null) {
                //next section data
                (res["section"])?.let {
                    // Unlike getSurveySection, this element is passed without checking that it is
                    // an object.
                    buildSectionFromPayload(it)
                    currentSectionTimeDuration =
                        SurveyTimeDuration(section?.objectId, Clock.System.now().epochSeconds)
                }
                val questions = res["questions"] as? JsonArray
                val assets = res["assets"] as? JsonArray
                // Called even when both arrays are absent. With a section layout present,
                // dataObjects then becomes an empty list because no ids can match.
                buildDataObjectsFromPayload(questions, assets) //on nextSection data changed
                res["completion"]?.let { completionPayload ->
                    completion = KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyCompletion>(completionPayload)
                    if (completion?.isFinished == true && KmmIdentityManager.systemType == KmmSystemType.APP && participantId != null) {
                        try {
                            // When the survey is finished on APP, the participant object is
                            // refetched with an empty callback, and any exception is swallowed.
                            KmmParseCloud.getCampaignParticipantObject(participantId) { _, _ -> }
                        } catch (ignored: Throwable) { }
                    }
                }

                // A reply that carries className is itself the completion object and overrides the
                // completion key. Here the refresh runs for every system type.
                if (res["className"] != null) {
                    val sectionAccessResponse =
                        KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyCompletion>(res)
                    completion = sectionAccessResponse
                    if (completion?.isFinished == true && participantId != null) {
                        try {
                            KmmParseCloud.getCampaignParticipantObject(participantId) { _, _ -> }
                        } catch (ignored: Throwable) { }
                    }
                }

                // Returns whatever completion holds, which may be null or left over from an
                // earlier call if this reply set neither.
                result(completion, null)
            } else result(null, Throwable("surveySectionCompletion - no result"))
        } catch (e: Throwable) {
            KmmParseCloud.printError(e)
            result(null, e)
        }
    }

    fun addAnswerToDataStore(question: KmmSurveyQuestion?, answers: List<Any?>?): KmmSurveyQuestion? {
        // A null question returns null and changes nothing.
        question ?: return null
        // Null entries are dropped, and a null list clears the answers.
        question.answers = answers?.filterNotNull()
        // Builds a new list in which every entry with the same objectId is replaced by this
        // instance.
        dataObjects = dataObjects?.map { if (it is KmmSurveyQuestion && it.objectId == question.objectId) question else it }
        return question
    }

    fun addGridAnswersToDataStore(question: KmmSurveyQuestion?, answers: Map<String, List<Any?>?>?): KmmSurveyQuestion? {
        question ?: return null
        // Entries with a null list are dropped, and nulls inside lists are removed. For example,
        // {"g1": ["a", null], "g2": null} becomes {"g1": ["a"]}.
        question.gridAnswers = answers?.mapNotNull { (key, value) -> value?.let { key to it.filterNotNull() } }?.toMap()
        dataObjects = dataObjects?.map { if (it is KmmSurveyQuestion && it.objectId == question.objectId) question else it }
        return question
    }

    fun changeQuestionTypeToOpenEnd(question: KmmSurveyQuestion?): KmmSurveyQuestion? {
        // Answers and local media are cleared and written back before the type changes, then
        // written back again with the new type.
        resetAllTempAnswersOnQuestion(question)
        question?.questionType = "openEnd"
        updateSurveyQuestionWith(question)
        return question
    }

    fun resetAllTempAnswersOnQuestion(question: KmmSurveyQuestion?): KmmSurveyQuestion? {
        // removeAnswer already clears the media and writes the question back.
        removeAnswer(question)
        question?.localRecording = null
        question?.localImages = listOf()
        return question
    }

    fun updateSurveyQuestionWith(question: KmmSurveyQuestion?) {
        // A question whose objectId is not in dataObjects is not added.
        question ?: return
        dataObjects = dataObjects?.map { if (it is KmmSurveyQuestion && it.objectId == question.objectId) question else it }
    }

    fun removeAnswer(question: KmmSurveyQuestion?) {
        // Clears typed answers, grid answers and local media, then writes the question back.
        question?.answers = null
        question?.gridAnswers = null
        question?.localRecording = null
        question?.localImages = listOf()
        updateSurveyQuestionWith(question)
    }

    fun getClosestQuestion(obj: Any): KmmSurveyQuestion? {
        // For an asset, the nearest question before it wins, and otherwise the nearest one after
        // it. For example, in [Q1, A, Q2], A maps to Q1.
        if (obj is KmmSurveyQuestion) return obj
        // An object not in the list gives -1. The backward loop is then empty and the forward loop
        // returns the first question. Null data gives 0, and both loops are empty.
        val indexOfOriginalObject = dataObjects?.indexOf(obj) ?: 0
        for (i in (indexOfOriginalObject - 1) downTo 0) {
            val itemFound = dataObjects?.getOrNull(i)
            if (itemFound is KmmSurveyQuestion) return itemFound
        }
        for (i in (indexOfOriginalObject + 1) until (dataObjects?.size ?: 0)) {
            val itemFound = dataObjects?.getOrNull(i)
            if (itemFound is KmmSurveyQuestion) return itemFound
        }
        return null
    }

    fun isLastSurveyItem(obj: Any?): Boolean {
        // Comparison uses ==, so an equal but distinct object also counts. A section never counts.
        if (obj == null || obj is KmmSurveySection) return false
        val lastDataObject = dataObjects?.lastOrNull()
        return lastDataObject == obj
    }

    fun removeSectionInProgress(context: Any?, packId: String?) {
        if (packId == null) return
        // One record is kept per user under this key, holding the single section map written by
        // setSectionInProgress.
        Platform.getPersistentStringObjectOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", KmmIdentityManager.getMyUserId())?.let {
            var resultProgressDictionary = it.toMutableMap()
            // The stored record is setSectionInProgress's single-section map; it goes when it is
            // this pack's.
            if (resultProgressDictionary["packId"] == packId) resultProgressDictionary.clear()
            if (resultProgressDictionary.isNotEmpty())
                // A record belonging to another pack is written back unchanged. An emptied one is
                // deleted.
                Platform.setPersistentStringObjectOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", KmmIdentityManager.getMyUserId(), resultProgressDictionary)
            else
                Platform.removePersistentDataOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", KmmIdentityManager.getMyUserId())
        }
    }

    /**
     * Records the section a user is in so it can be resumed. The sequence is stored as text
     * because the record is a map of strings.
     */
    fun setSectionInProgress(context: Any?, packId: String?, sectionId: String, sequence: Int) {
        if (packId == null) return
        // Clears this pack's old record first. The write below replaces the user's record in any
        // case.
        removeSectionInProgress(context, packId)
        val data = mapOf(
            "packId" to packId,
            "sectionId" to sectionId,
            "sequence" to sequence.toString()
        )
        Platform.setPersistentStringObjectOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", KmmIdentityManager.getMyUserId(), data)
    }

    fun resetCompletionClass() {
        // Leaves the section, the questions and the timer untouched.
        completion = null
    }

    fun resetSurveyData() {
        // allowBackToPreviousSection and currentSectionTimeDuration are kept. setSurveyPack sets
        // the flag right after calling this.
        dataObjects = null
        isInvalidQuestionCheckMode = false
        currentSurveyPack = null
        section = null
        completion = null
        nextQuestionId = null
    }

    fun getAllQuestionsOnly(): List<KmmSurveyQuestion>? {
        // Null when no data objects exist.
        return dataObjects?.mapNotNull { it as? KmmSurveyQuestion }
    }

    /**
     * Same routing and locale merge as getSurveySection, but the previous section arrives nested
     * under goTo.
     */
    suspend fun getPrevSection(params: Map<String, Any?>?, userCode: String?, result: (Throwable?) -> Unit) {
        try {
            val res = when (KmmIdentityManager.systemType) {
                KmmSystemType.APP -> {
                    KmmNetworkManager.parseCloudKMM(
                        "getPrevSection",
                        KmmParseCloud.notNullParams(params),
                        KmmParseResponseType.JSON_OBJECT
                    )
                }
                KmmSystemType.APP_TEST_PATCHER, KmmSystemType.APP_TEST_SDK -> {
                    val merged = (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.nexon_toy_locale)
                    KmmNetworkManager.sdkCall<ParseCloudCallObjectResponse>(
                        "/getPrevSection",
                        merged
                    ).result
                }
                else -> {
                    val merged = (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.nexon_toy_locale)
                    KmmNetworkManager.sdkCall<JsonObject>(
                        "/getPrevSection",
                        merged
                    )
                }
            } as? JsonObject
            // A reply without goTo still reports success and changes nothing.
            if (res != null) {
                (res["goTo"] as? JsonObject)?.let { goTo ->
                    //next section data
                    (goTo["section"] as? JsonObject?)?.let {
                        buildSectionFromPayload(it)
                        currentSectionTimeDuration =
                            SurveyTimeDuration(section?.objectId, Clock.System.now().epochSeconds)
                    }
                    (goTo["questions"] as? JsonArray?)?.let { questions ->
                        buildDataObjectsFromPayload(questions, goTo["assets"] as? JsonArray)
                    }  //on nextSection data changed
                    (goTo["completion"] as? JsonObject?)?.let { buildCompletionObjectFromPayload(it) }
                }
                result(null)
            } else result(Throwable("getPrevSection - no result"))
        } catch (e: Throwable) {
            KmmParseCloud.printError(e)
            result(e)
        }
    }

    /**
     * Uploads the recording file, then asks the backend to create the recording object and decodes
     * it. Failures are thrown to the caller, so the result is not null on failure.
     */
    suspend fun makeRecordingObject(
        questionId: String?, type: String?, path: String?, duration: Double,
        deviceType: String?, transcription: String?, userCode: String?,
        progress: (totalBytesSent: Long, totalBytesExpectedToSend: Long) -> Unit = { _, _ ->}
    ): KmmRecording? {
        try {
            // The upload runs while this map is built, so it finishes before any backend call.
            // Null values are dropped, for example a null deviceType is omitted.
            val finalParams = KmmParseCloud.filterNotNullValues(
                mapOf(
                    "questionId" to questionId,
                    "type" to type,
                    "duration" to duration,
                    "deviceType" to deviceType,
                    "transcription" to if (transcription.isNullOrEmpty()) ("NO TRANSCRIPTION AVAILABLE") else ("(Transcription) $transcription"),
                    "s3Info" to KmmUploader.uploadFileToS3(path, "surveyAnswer", true, onUploadProgress = progress)
                )
            )

            val recordingObjectResponse = when (KmmIdentityManager.systemType) {
                KmmSystemType.APP ->
                    KmmNetworkManager.parseCloudKMM(
                        "makeRecordingS3Object",
                        KmmParseCloud.notNullParams(finalParams),
                        KmmParseResponseType.JSON_OBJECT
                    ) as? JsonObject
                else -> {
                    (KmmRemoteAppTestNetwork.sendHttpRequest("makeRecordingS3Object", finalParams) as? String)?.let {
                        KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(it).result
                    }
                }
            } ?: throw Throwable("makeUserUploadImage - no result")
            // Decoding runs inside Platform.runOnUiThread. The coroutine resumes from there with
            // the object or with the decoding failure, and the catch below handles that failure.
            return suspendCoroutine { cb ->
                Platform.runOnUiThread {
                    cb.resumeWith(runCatching { KmmNetworkManager.json.decodeFromJsonElement<KmmRecording>(recordingObjectResponse) })
                }
            }
        } catch (e: Throwable) {
            KmmParseCloud.printError(e)
            // Every failure is logged and then rethrown to the caller, delivered through the UI
            // thread.
            return suspendCoroutine { cb -> Platform.runOnUiThread { cb.resumeWithException(e) } }
        }
    }

    /**
     * Uploads an image file, then creates its upload record on the backend. Upload errors are not
     * caught here and reach the caller.
     */
    suspend fun makeUserUploadImage(
        questionId: String?, mediaType: String?, path: String?, size: List<Int?>?,
        exifMap: Map<String, String>?, sequence: Int, userCode: String? = "",
        progress: (totalBytesSent: Long, totalBytesExpectedToSend: Long) -> Unit = { _, _ ->}
        ): KmmUserImageUpload? {
        // A null questionId returns null before any upload starts.
        questionId ?: return null
        val params = KmmParseCloud.filterNotNullValues(
            mapOf(
                "questionId" to questionId,
                "mediaType" to mediaType,
                "s3Info" to KmmUploader.uploadFileToS3(path, "surveyAnswer", onUploadProgress = progress),
                "size" to size,
                "EXIFData" to exifMap,
                "sequence" to sequence
            )
        )
        val userUploadResponse = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP ->
                KmmNetworkManager.parseCloudKMM("makeUserUploadS3Image", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            KmmSystemType.TOY_SDK ->
                KmmNetworkManager.json.parseToJsonElement(KmmRemoteAppTestNetwork.sendHttpRequest("makeUserUploadS3Image", params) as String).jsonObject
            else -> {
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("makeUserUploadS3Image", params) as String).result
            }
        }
        // The reply is the created upload object.
        userUploadResponse?.let { uploadRes ->
            return suspendCoroutine { cb ->
                Platform.runOnUiThread {
                    cb.resumeWith(runCatching {
                        // A decoding failure resumes the caller with that exception.
                        KmmNetworkManager.json.decodeFromJsonElement<KmmUserImageUpload>(uploadRes)
                    })
                }
            }
        }
        // A missing response yields an empty placeholder rather than null.
        return suspendCoroutine { cb -> Platform.runOnUiThread { cb.resume(KmmUserImageUpload()) } }
    }

    /**
     * ================================================
    Survey Building Methods
     * ================================================
     */

    fun buildCompletionObjectFromPayload(surveyCompletion: JsonElement) {
        // Replaces completion, and throws if the payload does not decode.
        completion = json.decodeFromJsonElement<KmmSurveyCompletion>(surveyCompletion)
    }

    /**
     * Must run after buildSectionFromPayload, because entries are laid out from that section's
     * sectionLayout. Without a layout, dataObjects is left unchanged.
     */
    fun buildDataObjectsFromPayload(
        questions: JsonArray?,
        assets: JsonArray?
    ) {
        isInvalidQuestionCheckMode = false
        // Every element must decode. One bad element throws before dataObjects is touched.
        val questionList = questions?.map {     //List<KmmQuestion>
            json.decodeFromJsonElement<KmmQuestion>(
                it
            )
        }
        val assetList = assets?.map {     //List<KmmSectionAsset>
            json.decodeFromJsonElement<KmmSectionAsset>(
                it
            )
        }
        //section data

        section?.sectionLayout?.let { sectionLayout ->

            //Add questions, then grid questions, then assets in the order of the section layout
            val sectionItems = mutableListOf<Any>()
                // Each layout item can add up to three entries, in this order: a question, a grid
                // wrapper, then an asset. Ids missing from the payload are skipped, and repeated
                // ids repeat entries.
                sectionLayout.forEach { item ->
                    (item.question)?.let { questionId ->
                        questionList?.firstOrNull { it.objectId == questionId }?.let { question ->
                            if (question.shouldShowProfileQuestionToUser()) sectionItems.add(
                                KmmSurveyQuestion(question, null)
                            )
                        }
                    }
                    if (item.grids != null) {
                        // Grid ids are resolved in layout order, and missing or hidden ones are
                        // dropped.
                        val gridQuestions = item.grids.orEmpty().mapNotNull { gridId ->
                            questionList?.firstOrNull { question -> question.objectId == gridId && question.shouldShowProfileQuestionToUser() }
                        }
                        // A wrapper is added only when at least one grid question remains.
                        if (gridQuestions.isNotEmpty()) sectionItems.add(
                            KmmSurveyQuestion(
                                null,
                                gridQuestions
                            )
                        )
                    }
                    // The layout's item id is matched against the decoded assets.
                    if (item.item != null) item.item.let { itemId ->
                        assetList?.firstOrNull { it.objectId == itemId }?.let { asset -> sectionItems.add(asset) }
                    }
                }

            dataObjects = sectionItems.toList()
            KmmUtility.printLog("!!!DATA OBJECTS UPDATED: ${dataObjects?.size ?: 0}")

            // Numbering counts only question entries, starting at 1.
            var questionsCount = 1

            //This is where we keep track of total questions and their order "questionNumber"
            dataObjects = dataObjects?.mapIndexed { index, item ->
                when (item) {
                    is KmmSurveyQuestion -> {
                        // The index counts assets too. For example, [Q, Asset, Grid] gives Q index
                        // 0 and number 1, Asset index 1, and Grid index 2 and number 2.
                        item.indexInDataObjects = index
                        item.questionNumber = (questionsCount++)
                    }
                    is KmmSectionAsset -> {
                        item.indexInDataObjects = index
                    }
                }
                item
            }
        }
    }

    fun buildSectionFromPayload(rawSection: JsonElement) {
        // Only the section changes here. dataObjects is rebuilt separately.
        section = json.decodeFromJsonElement<KmmSurveySection>(rawSection)
        isInvalidQuestionCheckMode = false
    }

    /**
     * ================================================
    Survey Pack Handling Methods
     * ================================================
     */

    fun canShowBackToPrevSectionButtonOnScrollSurvey(): Boolean {
        // A null section counts as sequence 0, so the button stays hidden.
        return (section?.sectionSequence ?: 0) > 1 && allowBackToPreviousSection
    }

    fun checkSurveyExpired(survey: KmmSurveyPack?): Boolean {
        // A null pack or endDate means not expired, and so does the exact end moment, since the
        // test is strictly greater.
        return (survey?.endDate?.let { Clock.System.now().epochSeconds > it.epoch }) ?: false
    }

    fun setSurveyPack(pack: KmmSurveyPack?) {
        // Clears the previous survey state before storing the new pack.
        resetSurveyData()
        currentSurveyPack = pack
        allowBackToPreviousSection = pack?.allowPrev ?: false
    }

    fun surveyScrollTypeForIntent(ordinal: Int?): KmmSurveyScrollType {
        // Null or unknown ordinals fall back to HORIZONTAL_PAGING.
        return when (ordinal) {
            KmmSurveyScrollType.HORIZONTAL_PAGING.ordinal -> KmmSurveyScrollType.HORIZONTAL_PAGING
            KmmSurveyScrollType.VERTICAL_SCROLL.ordinal -> KmmSurveyScrollType.VERTICAL_SCROLL
            KmmSurveyScrollType.SINGLE.ordinal -> KmmSurveyScrollType.SINGLE
            else -> KmmSurveyScrollType.HORIZONTAL_PAGING
        }
    }

    /**
     * ================================================
    Branch Logic Methods
     * ================================================
     */

    fun nextSectionIdOn(surveyQuestion: KmmSurveyQuestion?): String? {
        // Returns the section id a single question's answer branches to, or null if it has no
        // rule, no answers or an unhandled type.
        if (surveyQuestion == null) return null
        val questionType = surveyQuestion.questionType
        // Recomputes the whole answer map for each call, and reads only this question's objectId
        // key.
        val answers = getFinalAnswersFromQuestionObjects()[surveyQuestion.objectId]
        val actualQuestion = surveyQuestion.question
        val rule = actualQuestion?.sectionBranchLogic
        if (rule != null && !answers.isNullOrEmpty()) {
            val answerId = answers[0]
            return when (questionType) {
                "range", "smiley" -> actualQuestion.sectionBranchLogic?.takeIf { it.isNotEmpty() }?.firstOrNull { it.items?.contains(answerId) == true }?.sectionId
                "multipleChoice" -> if (actualQuestion.multipleChoiceRule?.allowMultipleSelection == true) {
                    actualQuestion.sectionBranchLogic?.takeIf { it.isNotEmpty() }?.let { rule2 ->
                        val (_, items, gate, idIfMatch, idIfNoMatch) = rule2.first()
                        val matched = mutableListOf<String>()
                        items?.forEach { if (answers.contains(it)) matched.add(it) }
                        when (gate) {
                            "and" -> if ((items?.size ?: 0) == matched.size) idIfMatch else idIfNoMatch
                            "or" -> if (matched.size > 0) idIfMatch else idIfNoMatch
                            else -> null
                        }
                    }
                } else if (actualQuestion.multipleChoiceRule?.allowMultipleSelection == false) {
                    actualQuestion.sectionBranchLogic?.takeIf { it.isNotEmpty() }?.firstOrNull { it.items?.contains(answerId) == true }?.sectionId
                } else null
                else -> null
            }
        }
        return null
    }

    fun getNextSectionId(): String? {
        // Every question is evaluated, so the last question with a branch decides.
        var nextSectionId: String? = null
        // Every question is evaluated and the last branch target found wins; a question without one
        // keeps it. With none, the section's own nextSectionId is returned.
        getAllQuestionsOnly()?.forEach { item ->
            nextSectionIdOn(item)?.let { nextSectionId = it }
        }
        return nextSectionId ?: section?.nextSectionId
    }

    fun canShowConfirmButtonOnScrollSurvey(): Boolean {
        // Only the last required non-info question is checked. For example, a required Q2 followed
        // by an optional Q3 depends on Q2 alone. With no required question the button shows.
        getAllQuestionsOnly()?.reversed()?.forEach { item ->
            if ((item.questionType) != "info" &&
                item.isRequired == true) {
                return !(item.answers.isNullOrEmpty() && item.gridAnswers.isNullOrEmpty())
            }
        }
        return true
    }

    /**
     * ================================================
    Utilities
     * ================================================
     */

    fun precallTestSampleQuestion(context: Any): KmmSurveyQuestion {
        // Builds a three-point smiley question through a JSON map. The !! requires
        // convertMapToJson to return an object.
        var question = KmmNetworkManager.json.decodeFromJsonElement<KmmQuestion>(
            KmmNetworkManager.convertMapToJson(
                mapOf(
                    "objectId" to "sample",
                    "questionType" to "smiley",
                    "rangeRule" to mapOf("scale" to 3),
                    "text" to KmmStrings.get(context, "common_msg_sample_smiley_question_text")
                )
            )!!
        )
        var sampleQuestion = KmmSurveyQuestion(question, null)
        sampleQuestion.questionNumber = 1
        // Replaces the current data objects and clears the section, so any survey state in memory
        // is overwritten.
        dataObjects = listOf(sampleQuestion)
        section = null
        return sampleQuestion
    }

    fun addLocalRecordingToQuestion(
        question: KmmSurveyQuestion?,
        recordingURL: String?,
        duration: Any?
    ): KmmSurveyQuestion? {
        // A duration that is not an Int, such as a Long or a Double, is stored as null.
        question?.localRecording = KmmLocalRecording(duration as? Int, recordingURL)
        updateSurveyQuestionWith(question)
        return question
    }

    fun addLocalImagesToQuestion(question: KmmSurveyQuestion?, images: List<Map<String?, Any?>?>?): KmmSurveyQuestion? {
        // Null entries are dropped, and a null list clears the images.
        question?.localImages = (images ?: listOf()).filterNotNull() as List<Map<String, Any>>
        updateSurveyQuestionWith(question)
        return question
    }

    fun removeCustomAnswerFromTempAnswers(
        temp: MutableList<String>?,
        question: KmmSurveyQuestion?
    ): MutableList<String> {
        if (question == null) return mutableListOf()
        temp ?: return mutableListOf()
        // Iterates over a copy so that entries can be removed from temp itself, which is changed
        // in place and returned.
        for (value in temp.toList()) {
            // answers not among the question's choices are custom answers
            val validAnswer =
                question.question?.choiceTextArray?.contains(value) == true
            if (!validAnswer)
                temp.remove(value)
        }
        return temp
    }

    fun didEngageAnyQuestions(): Boolean {
        dataObjects ?: return false
        // True when any question has non-null answers, even an empty list. Grid answers are not
        // counted.
        return (dataObjects?.any { (it as? KmmSurveyQuestion)?.answers != null })!!
    }
}
