/*
 * Decides from a campaign participant whether to fetch app-test build settings. It also decides
 * from those settings whether a build is downloadable and whether its required session is running
 * now. The checks keep no state, and null inputs give false.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model._CampaignTask
import io.lorralor.sharedmodule.model._CampaignTaskDetail
import io.lorralor.sharedmodule.model._RequiredSessionInfo

object KmmAppTestManager {
    fun isAppTestInProgress(buildSetting: KmmAppTestBuildSetting?): Boolean {
        return buildSetting?.run {
            if (!shouldShowDownloadAvailable(buildSetting)) return false
            requiredSessionInfo?.run {
                if (endTime <= 0L) return false
                val nowEpochSecond = Clock.System.now().epochSeconds
                // Times are compared in whole seconds and both bounds are exclusive: with
                // startTime 10000 and endTime 20000, now must be 11 to 19 seconds.
                nowEpochSecond < endTime / 1000 && nowEpochSecond > startTime / 1000
            } ?: false
        } ?: false
    }

    fun shouldFetchAppTestBuildSetting(participant: KmmCampaignParticipant?): Boolean = participant?.run {
        if (status == "asked") return false
        // Elvis binds tighter than &&, so a null features list gives false before the campaign is
        // checked.
        val queriedCampaignTasks = features?.contains("appTest") ?: false && campaign != null
        if (!queriedCampaignTasks) return false

        var validationResult = false
        // The labelled run lets return@outer stop the forEach at the first appTest task, and
        // required tasks are checked before optional ones.
        run outer@{
            campaign?.tasks?.required?.forEach { campaignTaskDetail ->
                if (campaignTaskDetail.type == "appTest") {
                    validationResult = true
                    return@outer
                }
            }
        }
        if (validationResult) return true

        run outer@{
            campaign?.tasks?.optional?.forEach { campaignTaskDetail ->
                if (campaignTaskDetail.type == "appTest") {
                    validationResult = true
                    return@outer
                }
            }
        }
        validationResult
    } ?: false

    fun shouldShowDownloadAvailable(buildSetting: KmmAppTestBuildSetting?): Boolean {
        return buildSetting?.appDownloadable() ?: false
    }
}
