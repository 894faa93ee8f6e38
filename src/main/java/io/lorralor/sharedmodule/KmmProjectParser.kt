/*
 * Picks one status badge for a campaign participant: a string key, theme and text color names, and
 * an importance rank where a lower number means more urgent. Checks run in a fixed order, and each
 * match overwrites the values set before it. Because the rank numbers never rise along that order,
 * the last matching check is the most urgent one. Inputs come from KmmThinkerDataManager item
 * lists keyed by the campaign id and a list name, plus interview states from KmmInterviewParser. A
 * suspended participant returns early, and a null participant gets the default no-event badge.
 */
package io.lorralor.sharedmodule

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmInterviewStatus
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.model.KmmMobileUX
import io.lorralor.sharedmodule.model.KmmMobileUXTaskComplete
import io.lorralor.sharedmodule.utils.KmmUtility

class KmmProjectParser {

    /**
     * Callers read the result by these four key names, so renaming a key changes every consumer.
     */
    private fun buildStatusMap(statusString : String, themeColor : String, textColor : String, importance : Int): Map<String, Any> {
        return mapOf("statusString" to statusString, "themeColor" to themeColor, "textColor" to textColor, "importance" to importance)
    }

    /**
     * Starts from the no-event badge with importance 9, which is returned unchanged when no check
     * matches.
     */
    fun participantActionStatusFor(participant: KmmCampaignParticipant?) : Map<String, Any> {
        var statusString = "common_text_no_event"
        var themeColor = "base3GrayColor"
        var textColor = "base2TextColor"

        var importance = 9

        participant?.let {
            // Throws if the participant has no objectId, because every lookup below is keyed by
            // it.
            val campaignId = it.objectId!!
            val completedSurveyIds = it.surveyCompleted
            val announcementCount = KmmThinkerDataManager.uncheckedAnnouncementsCount(campaignId)
            val pendingSurveyItems = KmmThinkerDataManager.getSurveyItems(
                campaignId,
                false
            )

            val interviewItems = KmmThinkerDataManager.getItems(campaignId, "interviews") as? List<KmmInterviewRequest>
            // Gives each interview one status. A missing user id or a null parse result becomes
            // INTERVIEW_UNKNOWN_STATUS, so the list has one entry per interview.
            val interviewStatusList = interviewItems?.map { interview ->
                val myUserId = KmmIdentityManager.getMyUserId()
                myUserId?.let { userId ->
                    KmmInterviewParser().parseInterviewStatus(
                        interview,
                        campaignId,
                        userId
                    ) ?: KmmInterviewStatus.INTERVIEW_UNKNOWN_STATUS
                } ?: kotlin.run {
                    KmmInterviewStatus.INTERVIEW_UNKNOWN_STATUS
                }
            }

            // A suspended participant ends the checks here with importance 9, so none of the later
            // checks can override it.
            if(it.isSuspended) {
                KmmUtility.printLog("SUSPENDED!!!")
                return buildStatusMap("common_text_suspended", "baseRedColor", "whiteColor", 9)
            }

            // An unrated interview gives importance 8; every later match replaces it.
            if(interviewStatusList?.contains(KmmInterviewStatus.INTERVIEW_UNRATED) == true) {
                statusString = "common_text_rate_your_experience"
                themeColor = "baseOrangeColor"
                textColor = "whiteColor"

                importance = 8
            }

            var appTestSetting: KmmAppTestBuildSetting? = null
            val buildSetting = KmmThinkerDataManager.getItems(campaignId, "buildSetting")
            // Only the first buildSetting item is considered, and only if it is a
            // KmmAppTestBuildSetting.
            if(buildSetting?.isNotEmpty() == true) {
                appTestSetting = buildSetting[0] as? KmmAppTestBuildSetting
            }

            // endTime is in milliseconds and is divided by 1000 to compare with epoch seconds. For
            // example, an endTime of 90000 stays active while the current epoch second is below
            // 90. An endTime of 0 or less never matches.
            appTestSetting?.requiredSessionInfo?.let { session ->
                if(session.endTime > 0 && Clock.System.now().epochSeconds < session.endTime/1000) {
                    importance = 7
                    statusString = "common_text_app_test"
                    themeColor = "baseOrangeColor"
                    textColor = "baseTextColor"
                }
            }

            // Matches if any interview is upcoming or is waiting for confirmation.
            val upComingInterviews = interviewStatusList?.intersect(listOf(
                KmmInterviewStatus.INTERVIEW_UPCOMING,
                KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION
            ))
            if (upComingInterviews?.isNotEmpty() == true) {
                themeColor = "baseIndigoColor"
                statusString = "common_text_upcoming_interviews"
                textColor = "whiteColor"

                importance = 6
            }

            if (announcementCount > 0) {
                themeColor = "baseIndigoColor"
                statusString = "common_text_new_announcement"
                textColor = "whiteColor"

                importance = 5
            }

            if (pendingSurveyItems != null && pendingSurveyItems.isNotEmpty()) {
                themeColor = Platform.getPrimaryColorString()
                statusString = "common_text_new_survey"
                textColor = "whiteColor"

                importance = 4
            }

            // Action is required while any mobile UX task or its surveys are not completed
            val mobileUxItems = KmmThinkerDataManager.getItems(campaignId, "mobileUx")
                ?.takeIf { it.isNotEmpty() } as? List<KmmMobileUX>
            // takeIf turns an empty list into null, so a campaign with no mobile UX tasks never
            // raises this badge.
            if (mobileUxItems != null) {
                val completedMissions = KmmThinkerDataManager.getItems(
                    campaignId,
                    "mobileUxTaskComplete"
                ) as? List<KmmMobileUXTaskComplete>
                val completedMissionIds = completedMissions?.mapNotNull { it.mobileUx?.objectId }
                // Returns false at the first task that has no completion record, or whose
                // pre-survey or post-survey id is missing from surveyCompleted. For example, with
                // two tasks where the second task's post-survey is not done, the result is false.
                // A missing completion list counts as unfinished for every task.
                val mobileUxFinishAll = {
                    var value = true

                    for (mobileUx in mobileUxItems) {
                        if (completedMissions == null || completedMissionIds == null) {
                            value = false
                        } else if (!completedMissionIds.contains(mobileUx.objectId!!)) {
                            value = false
                        }

                        // A task's survey is checked only when the task has one; a task without
                        // surveys needs only its completion record.
                        mobileUx.preSurvey?.objectId?.let { surveyId ->
                            if (completedSurveyIds == null) {
                                value = false
                            } else if (!completedSurveyIds.contains(surveyId)) {
                                value = false
                            }
                        }

                        mobileUx.postSurvey?.objectId?.let { surveyId ->
                            if (completedSurveyIds == null) {
                                value = false
                            } else if (!completedSurveyIds.contains(surveyId)) {
                                value = false
                            }
                        }

                        if (!value) {
                            break
                        }
                    }

                    value
                }

                if (!mobileUxFinishAll.invoke()) {
                    themeColor = Platform.getPrimaryColorString()
                    statusString = "common_text_action_required"
                    textColor = "whiteColor"
                    importance = 4
                }
            }

            // A participant status of "asked" overrides everything above with importance 3.
            if (it.status == "asked") {
                themeColor = Platform.getPrimaryColorString()
                statusString = "common_text_project_invitation"
                textColor = "whiteColor"
                importance = 3
            }

            val inviteSettings = KmmThinkerDataManager.getItems(campaignId, "inviteSettings")
            // Any inviteSettings item shows the same upcoming-interviews key as the earlier
            // interview check, but with the primary color and importance 2.
            if (inviteSettings?.isNotEmpty() == true) {
                themeColor = Platform.getPrimaryColorString()
                statusString = "common_text_upcoming_interviews"
                textColor = "whiteColor"

                importance = 2
            }

            // Interviews that need the participant's acceptance, in either form, also rank 2;
            // being checked later, they replace the invite-settings badge.
            if (interviewStatusList?.contains(KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT) == true ||
                interviewStatusList?.contains(KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT) == true) {
                themeColor = Platform.getPrimaryColorString()
                statusString = "common_text_action_required"
                textColor = "whiteColor"

                importance = 2
            }

            // Checked last with importance 1, so a joinable interview always wins over every other
            // non-suspended state.
            if (interviewStatusList?.contains(KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW) == true) {
                themeColor = Platform.getPrimaryColorString()
                statusString = "common_text_join_interview_now"
                textColor = "whiteColor"

                importance = 1
            }

            return buildStatusMap(statusString, themeColor, textColor, importance)
        }

        // Reached only when participant is null, because the non-null branch always returns inside
        // let.
        return buildStatusMap(statusString, themeColor, textColor, importance)
    }
}
