/*
 * A serializable test event that decides whether an NX log matches it by type name and then by
 * every filter condition.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmAppTestEvent (
    val id: String = "",
    val eventName: String = "",
    val eventType: AppTestEventType = AppTestEventType.BOOKMARK,
    val surveyPack: KmmSurveyPack? = null,
    val surveyType: AppTestSurveyType = AppTestSurveyType.NONE,
    private val nxlogTypeName: String = "",
    private val condition: List<KmmCommandFilterCondition> = listOf()
){
    val surveyPackId = surveyPack?.objectId ?: ""

    fun isSatisfied(nxLog: KmmNXLogModel): Boolean{
        val key = nxLog.key
        val data = nxLog.data
        // A log of any other type fails without checking any condition.
        if(key != nxlogTypeName)
            return false

        return kotlin.runCatching {
            // An empty condition list yields true, so the type match alone is enough.
            condition.all {
                it.isSatisfied(data)
            }
        }.onFailure {
            // If any condition throws, the event counts as unsatisfied and the exception is not
            // passed on.
            return false
        }
        .getOrThrow()
    }
}
