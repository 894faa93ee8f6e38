/*
 * Groups interviews into four broad kinds: upcoming, unrated, expired and past.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmInterviewStatusType {
    INTERVIEW_UPCOMING,
    INTERVIEW_UNRATED,
    INTERVIEW_EXPIRED,
    INTERVIEW_PAST,
}
