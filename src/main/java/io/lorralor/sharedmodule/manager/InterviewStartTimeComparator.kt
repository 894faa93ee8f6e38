/*
 * Orders interview requests by start time epoch, earliest first; compareValues puts requests
 * without a start time first.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInterviewRequest

import kotlin.comparisons.compareValues

class InterviewStartTimeComparator<T>: Comparator<KmmInterviewRequest> {
    override fun compare(left: KmmInterviewRequest, right: KmmInterviewRequest): Int {
        return compareValues(left.startTime?.epoch, right.startTime?.epoch)
    }
}
