/*
 * Orders interview requests by start time epoch, latest first, because the arguments are swapped;
 * requests without a start time sort last.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInterviewRequest

import kotlin.comparisons.compareValues

class InterviewStartTimeDescendingComparator<T>: Comparator<KmmInterviewRequest> {
    override fun compare(left: KmmInterviewRequest, right: KmmInterviewRequest): Int {
        return compareValues(right.startTime?.epoch, left.startTime?.epoch)
    }
}
