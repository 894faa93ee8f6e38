/*
 * Holds one serializable schedule slot, with its time range, interview length, break, a display
 * date string and a selection flag.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.Serializable

@Serializable
data class _ScheduleSlot(
    val from: KmmParseDate? = null,
    val to: KmmParseDate? = null,
    val endDate: KmmParseDate? = null,
    val interviewDuration: Int = 30,
    val breakInterval: Int = 0,
    val status: String? = null,
) {
    var localizedDateString: String? = null

    /**
     * Declared in the class body, so equals, hashCode and copy ignore it.
     */
    var isSelected: Boolean = false

    // Always derived from the start date, also after deserialization.
    init {
        localizedDateString = KmmUtility.getFormattedTimeStringFromKmmDate("EEE, MMM dd", from)
    }
}
