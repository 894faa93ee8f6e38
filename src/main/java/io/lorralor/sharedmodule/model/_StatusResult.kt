/*
 * Holds one serializable status snapshot: a start time, colour code, screen name, project
 * progress, status text, and the most recent announcement and survey, each with its own count and
 * total.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when any field is absent; a missing progress
 * becomes a NON_APPTEST entry filled with "Unknown".
 */
@Serializable
data class _StatusResult(
    val startDate   : Long = 0,
    val colorCode   : Int = -1,

    val screenName  : String? = null,

    val progress    : ProjectProgress = ProjectProgress(
        "",
        ProjectProgressKind.NON_APPTEST,
        "Unknown",
        "Unknown",
        "Unknown",
    ),

    val statusStringObject  : _StatusStringObject? = null,

    val recentAnnouncementObject : KmmCampaignItem? = null,
    val announcementCount   : Int = 0,
    val totalAnnouncementCount : Int = 0,

    val recentSurveyObject : KmmSurveyPack? = null,
    val surveyCount   : Int = 0,
    val totalSurveyCount : Int = 0,
)
