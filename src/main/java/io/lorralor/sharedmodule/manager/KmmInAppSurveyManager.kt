/*
 * Keeps the in-app survey as a list of section-and-questions pairs built from a JSON payload, and
 * lets callers look one up, swap in an updated question and collect the answers given so far.
 * Building goes through KmmSurveyDataManager, whose shared state is reset and then refilled for
 * each payload entry. initSurveyData must therefore run before the other calls return anything.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

object KmmInAppSurveyManager {

    /**
     * Null until initSurveyData gets a non-empty array, and again after resetInAppSurveyData;
     * updates replace the whole list.
     */
    var inAppSurveyObjects: List<_inAppStructure>? = null

    /**
     * Nests answers as section objectId, then question objectId, then answers. Sections with no
     * objectId or no answered question are left out, and null is returned when none remain.
     */
    fun getAllInAppSurveyAnswers(): Map<String,Map<String,List<Any>>>? {
        val result = mutableMapOf<String,Map<String,List<Any>>>()
        inAppSurveyObjects?.forEach { obj ->
            val sectionObjectId = obj.section?.objectId
            val questions = mutableMapOf<String, List<Any>>()
            obj.questions?.forEach { question ->
                // only questions that already have at least one answer are collected
                question.answers?.ifEmpty { null }?.let { answers ->
                    questions[question.objectId!!] = answers
                }
            }

            if (questions.isNotEmpty() && sectionObjectId != null)
                result[sectionObjectId] = questions
        }

        return result.ifEmpty { null }
    }

    /**
     * A null id picks the first structure; otherwise it returns the first whose section objectId
     * matches, or null.
     */
    fun getSectionAndQuestions(sectionId: String?): _inAppStructure? {
        return if (sectionId != null)
            inAppSurveyObjects?.find { it.section?.objectId == sectionId }
        else
            inAppSurveyObjects?.get(0)
    }

    fun initSurveyData(data: JsonArray?) {
        KmmSurveyDataManager.resetSurveyData()

        // Each JsonObject entry becomes one structure and other elements are dropped; a null or
        // empty array leaves the list null.
        val tempStructures = data?.ifEmpty { null }?.mapNotNull { dataObj ->
            (dataObj as? JsonObject)?.run {
                get("section")?.let { KmmSurveyDataManager.buildSectionFromPayload(it) }
                // Reads the section back from KmmSurveyDataManager, so it must follow the build
                // call above.
                val section = get("section")?.let { KmmSurveyDataManager.section }

                (get("questions") as? JsonArray)?.let {
                    KmmSurveyDataManager.buildDataObjectsFromPayload(it, get("assets") as? JsonArray)
                }
                // Likewise reads back the objects just built, keeping only KmmSurveyQuestion
                // instances.
                val questions = (get("questions") as? JsonArray)?.let {
                    KmmSurveyDataManager.dataObjects?.filterIsInstance<KmmSurveyQuestion>()
                }

                _inAppStructure(section, questions)
            }
        }

        inAppSurveyObjects = tempStructures
    }

    fun resetInAppSurveyData() {
        inAppSurveyObjects = null
    }

    fun updateQuestionObject(question: KmmSurveyQuestion?) {
        if (question == null) return
        // Replaces every question whose objectId matches, in each section where it appears.
        val tempInAppStructures = inAppSurveyObjects?.map { inAppStructure ->
            val tempQuestions = inAppStructure.questions?.map { q ->
                if (q.objectId == question.objectId) question else q
            }

            _inAppStructure(inAppStructure.section, tempQuestions)
        }
        inAppSurveyObjects = tempInAppStructures
    }

    data class _inAppStructure(
        val section: KmmSurveySection? = null,
        val questions: List<KmmSurveyQuestion>? = null
    )
}
