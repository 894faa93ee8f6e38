/*
 * Matches a log entry only when its key equals type and every condition holds on the entry's data.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmCommandFilterRes(private val type: String, private val conditions: List<KmmCommandFilterCondition>) {
    fun isSatisfied(nxLog: KmmNXLogModel) : Boolean {
        val key = nxLog.key
        val data = nxLog.data
        if (key != type) return false
        // With an empty conditions list, all returns true, so the key check alone decides; any
        // exception from a condition counts as no match.
        return try {
            conditions.all { it.isSatisfied(data) }
        } catch(e: Exception) {
            false
        }
    }

}
