/*
 * Holds a serializable forum section whose descriptive fields are nullable, whose flags default to
 * false and whose counts default to zero, and reports availability by comparing the clock's
 * current epoch seconds with the optional start date.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Clock
import kotlinx.serialization.Serializable

@Serializable
data class KmmForumSection(
    val creator: KmmUser? = null,
    val sectionName: String? = null,
    val sectionDesc: String? = null,
    val campaign: KmmCampaign? = null,
    val startAvailable: KmmParseDate? = null,

    val adminOnlyPosting: Boolean = false,
    val isDeleted: Boolean = false,
    val isPrivate: Boolean = false,
    val isSuspended: Boolean = false,

    val postCount: Int = 0,
    val sequence: Int = 0,
    val toParticipants: List<String>? = null
)  : KmmParseObject() {
    fun isAvailableNow(): Boolean {
        // A missing start date counts as available at once; otherwise the check is strict, so when
        // now equals startAvailable.epoch the section is not yet available.
        return startAvailable == null || Clock.System.now().epochSeconds > startAvailable.epoch
    }
}
