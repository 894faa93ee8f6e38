/*
 * Finds campaign items whose attached image assets differ from their image asset id list, and
 * returns their object ids. The work runs on Dispatchers.Default.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Ids of the campaign items whose attached image assets don't match their image asset ids.
internal suspend fun KmmThinkerDataManager.announcementsNeedsAssets(campaignItems: List<KmmCampaignItem>?): List<String> = withContext(Dispatchers.Default) {
    if(campaignItems==null) return@withContext listOf()
    campaignItems.mapNotNull { campaignItem ->
        val imageAssetIds: Collection<Any?>? = campaignItem.imageAssetIds
        // Items with a null or empty id list are never reported, even if they have assets
        // attached.
        if(imageAssetIds?.isEmpty()==false) {
            val attachedIds: List<Any?> = campaignItem.getAttachedImageAssets()?.map { it.objectId } ?: listOf()
            // The two-way containsAll check ignores order and duplicates: ids [a,b] against
            // attached [b,a,a] pass, but [a,b] against [a] is reported.
            if(!attachedIds.containsAll(imageAssetIds) || !imageAssetIds.containsAll(attachedIds)) {
                campaignItem.objectId
            } else {
                null
            }
        } else {
            null
        }
    }
}
