/*
 * Works out what an interview request means for one user right now, and turns that into the keys
 * and colour names a screen needs. parseInterviewStatus reads the request's status fields,
 * participant lists and times, and compares them with the current epoch seconds to pick a
 * KmmInterviewStatus. The other methods take that status as input. contentsForInterviewStatus
 * builds a map of labels and actions. interviewStatusGroup, localizedStringCodeForInterview and
 * the is/should helpers sort the status into tabs, badges and flags. No state is kept between
 * calls, so the methods can be called in any order.
 */
package io.lorralor.sharedmodule

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmInterviewStatus
import io.lorralor.sharedmodule.enum_.KmmInterviewStatus.*
import io.lorralor.sharedmodule.enum_.KmmInterviewStatusType
import io.lorralor.sharedmodule.model.KmmInterviewRequest

class KmmInterviewParser {

    companion object {
        /**
         * Holds five keys. declineReasonLocalizedKeys also holds five, listed in the same sequence
         * of topics.
         */
        val declineReasonKeys = listOf(
            "ScheduleNotWork",
            "CompensationNotEnough",
            "FaceShows",
            "LongSession",
            "Other"
        )

        val declineReasonLocalizedKeys = listOf(
            "common_msg_interview_decline_schedule",
            "common_msg_interview_decline_compensation",
            "common_msg_interview_decline_face",
            "common_msg_interview_decline_long",
            "common_msg_interview_decline_other"
        )

        /**
         * A key and its localized key for a slot that does not match, kept apart from the two
         * decline lists above.
         */
        const val slotNotMatchingKey = "NotAvailableSlot"
        const val slotNotMatchingLocalizedKey = "common_msg_interview_decline_slot"

        // keys of the map built by contentsForInterviewStatus
        const val KEY_HAS_REJECT_ACTION = "hasRejectAction"
        const val KEY_ACTION_STRING = "actionString"
        const val KEY_FIRST_ACTION = "firstAction"
        const val KEY_SECOND_ACTION = "secondAction"
        const val KEY_BOTTOM_TITLE = "bottomTitle"
        const val KEY_BOTTOM_DESC1 = "bottomDesc1"
        const val KEY_BOTTOM_FIRST_ACTION = "bottomFirstAction"
        const val KEY_BOTTOM_DESC2 = "bottomDesc2"
        const val KEY_BOTTOM_SECOND_ACTION = "bottomSecondAction"
        const val KEY_BOTTOM_DESC3 = "bottomDesc3"
        const val KEY_BOTTOM_THIRD_ACTION = "bottomThirdAction"
    }

    /**
     * Fills the bottom-panel keys of map. When showActionInAll is true, the title is "get ready".
     * On Android this adds two description and action pairs, and on other platforms it adds up to
     * three. The first of those pairs is added only when hasPrecall is true, so KEY_BOTTOM_DESC1
     * can be missing while DESC2 and DESC3 are present. When showActionInAll is false, only a
     * project-details title and one pair are written.
     */
    private fun putBottomContent(map: HashMap<String, Any>, showActionInAll: Boolean, hasPrecall: Boolean) {
        // Only a local alias, so that the branch below reads in terms of the pre-call layout.
        val onPrecall = showActionInAll
        if (onPrecall) {
            map[KEY_BOTTOM_TITLE] = "common_msg_get_ready_for_video_interview"

            if (Platform.isAndroid) {
                map[KEY_BOTTOM_DESC1] = "common_msg_how_to_interview"
                map[KEY_BOTTOM_FIRST_ACTION] = "common_text_how_to_interview"

                map[KEY_BOTTOM_DESC2] = "common_msg_check_project_details"
                map[KEY_BOTTOM_SECOND_ACTION] = "common_text_check_project_details"
            } else {
                // Off Android, a null or false hasPrecall leaves slot 1 empty instead of moving
                // the later entries up.
                if (hasPrecall) {
                    map[KEY_BOTTOM_DESC1] = "common_msg_check_camera_mic_pre_call"
                    map[KEY_BOTTOM_FIRST_ACTION] = "common_text_start_precall_test"
                }

                map[KEY_BOTTOM_DESC2] = "common_msg_how_to_interview"
                map[KEY_BOTTOM_SECOND_ACTION] = "common_text_how_to_interview"

                map[KEY_BOTTOM_DESC3] = "common_msg_check_project_details"
                map[KEY_BOTTOM_THIRD_ACTION] = "common_text_check_project_details"
            }

        } else {
            map[KEY_BOTTOM_TITLE] = "common_text_check_project_details"

            map[KEY_BOTTOM_DESC1] = "common_msg_check_project_details"
            map[KEY_BOTTOM_FIRST_ACTION] = "common_text_check_project_details"
        }
    }

    /**
     * Builds a fresh map for one status. The values are localization keys, or action maps with
     * title, enabled, bgColor and textColor entries. KEY_HAS_REJECT_ACTION is set only to true, so
     * callers must treat a missing key as "no reject". A null interview gives null type and
     * device, so the non-desktop and non-focus-group texts are chosen.
     */
    fun contentsForInterviewStatus(
        interview: KmmInterviewRequest?,
        status: KmmInterviewStatus?
    ): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        val interviewType = interview?.interviewType
        val deviceType = interview?.deviceType

        // A null status, or any status not listed here such as INTERVIEW_UNKNOWN_STATUS, reaches
        // the else branch and gets the "select schedule" layout.
        when (status) {
            INTERVIEW_UPCOMING -> {
                // Only the exact string "desktop" picks the desktop message. A null or other
                // deviceType gets the waiting message.
                map[KEY_ACTION_STRING] = if (deviceType == "desktop")
                    "common_msg_join_interview_using_desktop"
                else
                    "common_msg_waiting_for_interview_start"
                // The title is the only one passed through Platform.getOSPrefix, and the button is
                // disabled, showing a countdown label and not an action.
                map[KEY_FIRST_ACTION] = mapOf(
                    "title" to Platform.getOSPrefix("text_starts_in"),
                    "enabled" to false,
                    "bgColor" to "base2GrayColor",
                    "textColor" to "baseTextColor"
                )

                map[KEY_HAS_REJECT_ACTION] = true

                putBottomContent(map, true, true)
            }
            INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION -> {
                map[KEY_ACTION_STRING] = "common_msg_waiting_for_reschedule_request"
                map[KEY_FIRST_ACTION] = mapOf(
                    "title" to "common_text_reschedule",
                    "enabled" to true,
                    "bgColor" to "baseTextColor",
                    "textColor" to "reverseTextColor"
                )

                map[KEY_HAS_REJECT_ACTION] = true

                putBottomContent(map, true, true)
            }
            INTERVIEW_UPCOMING_NEED_ACCEPT -> {
                // A focus group invite gets no reschedule button. It shows only the accept action
                // in the second slot, so KEY_FIRST_ACTION is missing from the map.
                if (interviewType == "focus group") {
                    map[KEY_ACTION_STRING] = "common_msg_invited_to_focus_group"
                } else {
                    map[KEY_ACTION_STRING] = "common_msg_invited_to_interview"
                    map[KEY_FIRST_ACTION] = mapOf(
                        "title" to "common_text_reschedule",
                        "enabled" to true,
                        "bgColor" to "baseTextColor",
                        "textColor" to "reverseTextColor"
                    )
                }
                map[KEY_SECOND_ACTION] = mapOf(
                    "title" to "common_text_accept",
                    "enabled" to true,
                    "bgColor" to "primaryColor",
                    "textColor" to "whiteColor"
                )

                map[KEY_HAS_REJECT_ACTION] = true

                // hasPrecall is false here, so off Android the bottom panel has no pre-call entry
                // for invites that are not yet accepted.
                putBottomContent(map, true, false)
            }
            INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT -> {
                map[KEY_ACTION_STRING] = "common_msg_confirm_revised_schedule"

                // The condition holds for every interviewType except exactly "focus group", null
                // included. So reschedule appears for every type except focus groups.
                if (interviewType?.isEmpty() == true || interviewType != "focus group") {
                    map[KEY_FIRST_ACTION] = mapOf(
                        "title" to "common_text_reschedule",
                        "enabled" to true,
                        "bgColor" to "baseTextColor",
                        "textColor" to "reverseTextColor"
                    )
                }
                map[KEY_SECOND_ACTION] = mapOf(
                    "title" to "common_text_accept",
                    "enabled" to true,
                    "bgColor" to "primaryColor",
                    "textColor" to "whiteColor"
                )

                map[KEY_HAS_REJECT_ACTION] = true

                putBottomContent(map, true, true)
            }
            INTERVIEW_UPCOMING_JOIN_INTERVIEW -> {
                map[KEY_ACTION_STRING] = if (deviceType == "desktop")
                    "common_msg_join_interview_using_desktop"
                else
                    "common_msg_you_can_join_interview_now"
                map[KEY_FIRST_ACTION] = mapOf(
                    "title" to "common_text_join_interview",
                    "enabled" to true,
                    "bgColor" to "primaryColor",
                    "textColor" to "whiteColor"
                )

                // No KEY_HAS_REJECT_ACTION is set, so a joinable interview offers no reject.
                putBottomContent(map, true, false)
            }
            INTERVIEW_PAST -> {
                map[KEY_ACTION_STRING] = "common_msg_interview_ended"
                // PAST and EXPIRED get only the ended or expired text and the project-details
                // bottom panel. They have no first action and no reject.
                putBottomContent(map, false, false)
            }
            INTERVIEW_EXPIRED -> {
                map[KEY_ACTION_STRING] = "common_msg_interview_invitation_expired"
                putBottomContent(map, false, false)
            }
            INTERVIEW_UNRATED -> {
                map[KEY_ACTION_STRING] = "common_msg_interview_ended"
                map[KEY_FIRST_ACTION] = mapOf(
                    "title" to "common_text_rate_your_experience",
                    "enabled" to true,
                    "bgColor" to "baseTextColor",
                    "textColor" to "reverseTextColor"
                )

                //unrated interview does not have reject action, ignore here
                putBottomContent(map, false, false)
            }
            else -> {
                map[KEY_ACTION_STRING] = "common_msg_invited_to_interview"
                map[KEY_FIRST_ACTION] = mapOf(
                    "title" to "common_text_select_schedule",
                    "enabled" to true,
                    "bgColor" to "primaryColor",
                    "textColor" to "whiteColor"
                )
                map[KEY_HAS_REJECT_ACTION] = true

                putBottomContent(map, true, false)
            }
        }
        return map
    }

    /**
     * Sorts statuses into four groups. The five UPCOMING variants go to INTERVIEW_UPCOMING. The
     * else branch sends INTERVIEW_EXPIRED, INTERVIEW_UNKNOWN_STATUS and any other value to
     * INTERVIEW_EXPIRED.
     */
    fun interviewStatusGroup(status: KmmInterviewStatus): KmmInterviewStatusType {
        return when (status) {
            INTERVIEW_UPCOMING, INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION,
            INTERVIEW_UPCOMING_NEED_ACCEPT, INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT,
            INTERVIEW_UPCOMING_JOIN_INTERVIEW -> KmmInterviewStatusType.INTERVIEW_UPCOMING
            INTERVIEW_PAST -> KmmInterviewStatusType.INTERVIEW_PAST
            INTERVIEW_UNRATED -> KmmInterviewStatusType.INTERVIEW_UNRATED
            else -> KmmInterviewStatusType.INTERVIEW_EXPIRED
        }
    }

    /**
     * True only for the join, need-accept and negotiation-need-accept statuses.
     * WAITING_FOR_CONFIRMATION is left out because the user has nothing to do. A new list is built
     * on every call.
     */
    fun isActionRequiredInterview(status: KmmInterviewStatus): Boolean {
        val actionRequiredStatus: MutableList<KmmInterviewStatus> = ArrayList<KmmInterviewStatus>()
        actionRequiredStatus.add(INTERVIEW_UPCOMING_JOIN_INTERVIEW)
        actionRequiredStatus.add(INTERVIEW_UPCOMING_NEED_ACCEPT)
        actionRequiredStatus.add(INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT)
        return actionRequiredStatus.contains(status)
    }

    fun isUnratedInterview(status: KmmInterviewStatus): Boolean {
        return status == INTERVIEW_UNRATED
    }

    /**
     * Holds the same five statuses that interviewStatusGroup maps to INTERVIEW_UPCOMING. Keep both
     * in step when adding a status.
     */
    fun isUpcomingInterview(status: KmmInterviewStatus): Boolean {
        val actionRequiredStatus: MutableList<KmmInterviewStatus> = ArrayList<KmmInterviewStatus>()
        actionRequiredStatus.add(INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION)
        actionRequiredStatus.add(INTERVIEW_UPCOMING_JOIN_INTERVIEW)
        actionRequiredStatus.add(INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT)
        actionRequiredStatus.add(INTERVIEW_UPCOMING_NEED_ACCEPT)
        actionRequiredStatus.add(INTERVIEW_UPCOMING)
        return actionRequiredStatus.contains(status)
    }

    /**
     * Returns the badge key for a status, or null for INTERVIEW_UNKNOWN_STATUS and any status not
     * listed.
     */
    fun localizedStringCodeForInterview(status: KmmInterviewStatus): String? {
        return when (status) {
            INTERVIEW_UPCOMING, INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION -> "common_text_upcoming"
            INTERVIEW_UPCOMING_NEED_ACCEPT,
            INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT -> "common_text_action_required"
            INTERVIEW_UNRATED -> "common_text_rate_your_experience"
            INTERVIEW_UPCOMING_JOIN_INTERVIEW -> "common_text_join_interview_now"
            INTERVIEW_EXPIRED -> "common_text_expired"
            INTERVIEW_PAST -> "common_text_finished"
            else -> null
        }
    }

    /**
     * Decides the status for userId, and for participantId on focus groups. Focus groups are read
     * first by the overall request status, then by this participant's own state. Other interviews
     * are read by request status. Ended sessions then decide between unrated, past and expired.
     * Before that, time windows decide between join, upcoming and expired. A missing request gives
     * INTERVIEW_UNKNOWN_STATUS.
     */
    fun parseInterviewStatus(
        interviewRequest: KmmInterviewRequest?,
        participantId: String?,
        userId: String
    ): KmmInterviewStatus? {
        if (interviewRequest == null)
            return INTERVIEW_UNKNOWN_STATUS

        val noShowUserIds = interviewRequest.noShowUserIds
        // A null noShowUserIds list counts as "not a no-show", the same as a list without userId.
        val isUserNoShow = when (noShowUserIds?.contains(userId)) {
            true -> true
            null -> false
            else -> false
        }

        val participantsGivenRating = interviewRequest.participantsGivenRating
        // A null participantId is passed to contains as it is. A null list means "not rated".
        val isParticipantRated = when (participantsGivenRating?.contains(participantId)) {
            true -> true
            null -> false
            else -> false
        }

        // A missing start or end time becomes 0. Checks such as startTime + EXPIRE_DURATION < now
        // are then true, so "asked" and "confirmRevision" requests with no start time come out
        // expired.
        val startTime = interviewRequest.startTime?.epoch ?: 0L
        val endTime = interviewRequest.endTime?.epoch ?: 0L
        val acceptDeadline = interviewRequest.acceptDeadline?.epoch
        // A deadline is checked only when enableAcceptDeadline is exactly true. A null flag counts
        // as false.
        val useAcceptDeadline = interviewRequest.enableAcceptDeadline == true
        val now = Clock.System.now().epochSeconds

        // All durations are in seconds: 3600, 600, 1800, 900 and 3600.
        val UNRATED_DURATION = 60 * 60
        val INTERVIEW_UPCOMING_DURATION = 10 * 60
        val INTERVIEW_ONGOING_DURATION = 60 * 30
        val EXPIRE_DURATION = 15 * 60
        val NEGOTIATE_DURATION = 60 * 60

        if (interviewRequest.interviewType == "focus group") {
            // A cancelled focus group counts as past if any session status exists, whatever its
            // value. Otherwise it counts as expired.
            if (interviewRequest.status == "businessCancelled") {
                //focus group cancelled scenario
                if (interviewRequest.interviewSessionStatus != null) {
                    return KmmInterviewStatus.INTERVIEW_PAST
                }
                return KmmInterviewStatus.INTERVIEW_EXPIRED
            } else {
                //handle for per participant status
                val pState = participantId?.let { interviewRequest.participantsStatus?.get(it) }

                pState?.let {
                    when (pState) {
                        "confirmed" -> {
                            when (interviewRequest.interviewSessionStatus) {
                                "ended", "explicitly ended by business" -> {
                                    // A no-show always ends as expired. Otherwise a rating gives
                                    // past. If there is no rating, a session with no start time
                                    // gives past and one with a start time gives unrated. A null
                                    // interviewSession skips the let and reaches expired.
                                    if (!isUserNoShow) {
                                        if (isParticipantRated) {
                                            return KmmInterviewStatus.INTERVIEW_PAST
                                        }
                                        interviewRequest.interviewSession?.let { s ->
                                            return when (s.startTime == null) {
                                                true -> KmmInterviewStatus.INTERVIEW_PAST
                                                false -> KmmInterviewStatus.INTERVIEW_UNRATED
                                            }
                                        }
                                    }
                                    return KmmInterviewStatus.INTERVIEW_EXPIRED
                                }
                                else -> {
                                    // Example: startTime 10,000 and now 9,500 gives 10,000 <
                                    // 10,100, which is join. With now 9,300, 10,000 < 9,900 fails,
                                    // which is upcoming. Once now passes endTime + 3600, the
                                    // result is past. Unlike the non-focus-group path, this gives
                                    // past rather than expired.
                                    return when (true) {
                                        isUserNoShow -> KmmInterviewStatus.INTERVIEW_EXPIRED
                                        (endTime + UNRATED_DURATION < now) -> KmmInterviewStatus.INTERVIEW_PAST
                                        (startTime < now + INTERVIEW_UPCOMING_DURATION) -> KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW
                                        else -> KmmInterviewStatus.INTERVIEW_UPCOMING
                                    }
                                }
                            }
                        }
                        "asked" -> {
                            // && binds tighter than ||, so the test is (deadline set, passed and
                            // enabled) or (start more than 900 s ago). Example: startTime 1,000
                            // and now 1,901 gives 1,900 < 1,901, which is expired.
                            return when (acceptDeadline != null && acceptDeadline < now && useAcceptDeadline
                                    || startTime + EXPIRE_DURATION < now) {
                                true -> KmmInterviewStatus.INTERVIEW_EXPIRED
                                else -> KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT
                            }
                        }

                        "confirmRevision" -> {
                            // Only the start-time window applies here. The accept deadline is
                            // ignored for a revised schedule.
                            return when (startTime + EXPIRE_DURATION < now) {
                                true -> KmmInterviewStatus.INTERVIEW_EXPIRED
                                else -> KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
                            }
                        }

                        "declined", "businessCancelled" -> {
                            return KmmInterviewStatus.INTERVIEW_EXPIRED
                        }

                        else -> {}
                    }
                }
            }
        } else {
            //non-focus-group interview handling
            interviewRequest.status?.let {
                // A null status skips this block, and so does a value not listed below. Both reach
                // INTERVIEW_PAST after the block.
                when (interviewRequest.status) {
                    "asked" -> {
                        return when (acceptDeadline != null && acceptDeadline < now && useAcceptDeadline
                                || startTime + EXPIRE_DURATION < now) {
                            true -> KmmInterviewStatus.INTERVIEW_EXPIRED
                            else -> KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT
                        }
                    }

                    "negotiating" -> {
                        // Expired once an hour has passed since endTime. Otherwise, when actionBy
                        // is "biz" the user waits, and any other value, null included, asks the
                        // user to accept.
                        return when (true) {
                            (endTime + NEGOTIATE_DURATION < now) -> KmmInterviewStatus.INTERVIEW_EXPIRED
                            (interviewRequest.actionBy == "biz") -> KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION
                            else -> KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
                        }
                    }

                    "confirmed" -> {
                        // Unlike the focus group case, "explicitly ended by customer" also counts
                        // as ended. A missing session start time does not matter here.
                        when (interviewRequest.interviewSessionStatus) {
                            "ended", "explicitly ended by business", "explicitly ended by customer" -> {
                                return when (true) {
                                    isUserNoShow -> KmmInterviewStatus.INTERVIEW_EXPIRED
                                    isParticipantRated -> KmmInterviewStatus.INTERVIEW_PAST
                                    else -> KmmInterviewStatus.INTERVIEW_UNRATED
                                }
                            }

                            else -> {
                                // A confirmed interview that has not ended is expired 1800 s after
                                // endTime. It is joinable from 600 s before startTime, and
                                // upcoming before that.
                                return when (true) {
                                    (endTime + INTERVIEW_ONGOING_DURATION < now) -> KmmInterviewStatus.INTERVIEW_EXPIRED
                                    (startTime < now + INTERVIEW_UPCOMING_DURATION) -> KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW
                                    else -> KmmInterviewStatus.INTERVIEW_UPCOMING
                                }
                            }
                        }

                    }

                    "customerCancelled" -> {
                        return KmmInterviewStatus.INTERVIEW_EXPIRED
                    }

                    "businessCancelled" -> {
                        // Follows the focus-group ended logic. Any session status other than the
                        // two ended values, null included, gives expired.
                        when (interviewRequest.interviewSessionStatus) {
                            "ended", "explicitly ended by business" -> {
                                if (!isUserNoShow) {
                                    if (isParticipantRated) {
                                        return KmmInterviewStatus.INTERVIEW_PAST
                                    }
                                    // The return inside let leaves parseInterviewStatus itself, so
                                    // reaching the line after it means interviewSession was null.
                                    interviewRequest.interviewSession?.let { s ->
                                        return when (s.startTime == null) {
                                            true -> KmmInterviewStatus.INTERVIEW_PAST
                                            false -> KmmInterviewStatus.INTERVIEW_UNRATED
                                        }
                                    }
                                }
                                return KmmInterviewStatus.INTERVIEW_EXPIRED
                            }

                            else -> {
                                return KmmInterviewStatus.INTERVIEW_EXPIRED
                            }
                        }
                    }

                    "confirmRevision" -> {
                        return when (true) {
                            (endTime + NEGOTIATE_DURATION < now) -> KmmInterviewStatus.INTERVIEW_EXPIRED
                            (interviewRequest.actionBy == "biz") -> KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION
                            else -> KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
                        }
                    }
                }
            }
            // Reached only for a null or unrecognized status on an interview that is not a focus
            // group.
            return KmmInterviewStatus.INTERVIEW_PAST
        }

        // Reached only by focus groups whose participant state is missing or not recognized.
        return KmmInterviewStatus.INTERVIEW_EXPIRED
    }

    /**
     * True for every upcoming status except INTERVIEW_UPCOMING_NEED_ACCEPT, so no preview is shown
     * before an invite is accepted.
     */
    fun shouldShowCameraPreviewOnInterview(status: KmmInterviewStatus): Boolean {
        return when (status) {
            INTERVIEW_UPCOMING, INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION,
            INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT, INTERVIEW_UPCOMING_JOIN_INTERVIEW -> true
            else -> false
        }
    }
}
