/*
 * Serializable parse object pairing a mobile UX study with its completed task ids; both nullable.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmMobileUXTaskComplete(
    val mobileUx: KmmMobileUX? = null,
    val completedTaskIds: List<String>? = null
) : KmmParseObject()
