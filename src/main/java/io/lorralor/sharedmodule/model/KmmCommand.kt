/*
 * Serializable command that pairs an ID with a private filter and action; getValidJob builds a
 * KmmJob from the ID and action only when the filter accepts the given log.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmCommand(
    val commandID: String,
    private val filter: KmmCommandFilterRes,
    private val action: KmmCommandAction
) {
    val actionType: KmmCommandActionType
        get() = action.type

    private fun passesFilter(nxLog: KmmNXLogModel): Boolean {
        return filter.isSatisfied(nxLog)
    }

    fun getValidJob(nxLog: KmmNXLogModel): KmmJob? {
        // Null means the filter rejected this log, so no job is created.
        return if (passesFilter(nxLog)) KmmJob(commandID, action) else null
    }
}
