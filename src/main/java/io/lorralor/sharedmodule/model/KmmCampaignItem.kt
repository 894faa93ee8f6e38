/*
 * Holds a serializable campaign item with its availability window, visibility flags and
 * participants, and finds its images through KmmThinkerDataManager's shared
 * announcementImageAssets entries, whose keys are matched against this item's objectId.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class KmmCampaignItem (
    val itemType: String ?= null,
    val campaign: KmmCampaign ?= null,
    val title: String ?= null,
    val descriptions: String ?= null,
    val startAvailable: KmmParseDate ?= null,
    val endAvailable: KmmParseDate ?= null,
    val imageAssetIds: MutableList<String>? = null,

    val isVisible: Boolean = true,
    val isDeleted: Boolean = false,
    val isSuspended: Boolean = false,

    val user: KmmUser?= null,

    val toParticipants: List<String> ?= null,

    val availableForAll: Boolean = true
): KmmParseObject() {
    // Image assets registered under this item's objectId that are also listed in imageAssetIds, sorted
    fun getAttachedImageAssets(): List<KmmImageAsset>? {
        val itemImageAssets = KmmThinkerDataManager.announcementImageAssets
        itemImageAssets?.forEach {
            if(it.key == this.objectId) {
                val assetIds = it.value
                val ret: MutableList<KmmImageAsset> = mutableListOf()
                assetIds.forEach {
                    // A null imageAssetIds lets no asset through, so a matching key then yields an
                    // empty list, not null.
                    if(this.imageAssetIds?.contains(it.objectId) == true)
                        ret.add(it)
                }
                // Returns on the first entry whose key matches and ignores any later ones.
                return ret.sortedBy { it.sequence }
            }
        }
        // Null means the shared entries are null or none matches this objectId.
        return null
    }
}
