/*
 * Holds a serializable forum post record built on KmmParseObject and works out the author name to
 * display. participantDisplayName uses the participant's names when one is set, or a localized
 * staff label otherwise, and the choice depends on KmmIdentityManager.isNexon().
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.utils.KmmStrings
import kotlinx.serialization.Serializable

@Serializable
data class KmmForumPost(
    val campaign: KmmCampaign? = null,
    val grpId: String? = null,
    val writeUserType: String? = null,
    val userScore: Int? = null,
    val flaggedInappropriate: Boolean = false,
    val postText: String? = null,
    val updateUserType: String? = null,
    val isDeleted:Boolean = false,
    val deleteUserType:String? = null,
    var commentCount: Int = 0,
    val attachments: List<String>? = null,
    val readCount: Int = 0,
    val postTitle: String? = null,
    val likeCount: Int = 0,
    val priority: Int = 0,
    val isPinned: Boolean = false,
    var participant: KmmCampaignParticipant? = null,
    val creator: KmmUser? = null,
    val section: KmmForumSection? = null,
    val readUsers: Map<String, Int>? = null,
    var likedUsers: List<String>? = null,
    val medias: List<_AttachedMedia>? = null
): KmmParseObject() {
    
    // A post without a participant was written by staff (admin or manager).
    fun participantDisplayName(context: Any?): String?
    {
        if (this.participant != null){
            // When isNexon() is true, only forumNickName is checked, so a null nickname falls
            // through to the unknown label.
            if(KmmIdentityManager.isNexon()){
                this.participant?.forumNickName?.let { return it }
            }else {
                this.participant?.forumNickName?.let { return it }

                // When isNexon() is false, screenName is used if forumNickName is null.
                this.participant?.screenName?.let { return it }
            }
        }else{
            if(KmmIdentityManager.isNexon()){
                // The staff label key depends on the same isNexon() check.
                return KmmStrings.get(context,"common_text_nexon_manager")
            }else{
                return KmmStrings.get(context,"common_text_admin")
            }
        }

        // Reached only when a participant exists but has no usable name.
        return KmmStrings.get(context, "common_text_unknown")
    }
}
