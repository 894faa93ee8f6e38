package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaign

object KmmProfileSurveyManager {
    /**
     * The ids of the campaign's required profile packs that the user has not completed.
     */
    fun getUnfinishedRequiredProfilePacksFor(campaign: KmmCampaign?): List<String> {
        val completed = KmmThinkerDataManager.completedProfilePackIds ?: emptyList()
        return campaign?.requiredProfilePackList?.filter { it !in completed } ?: emptyList()
    }
}
