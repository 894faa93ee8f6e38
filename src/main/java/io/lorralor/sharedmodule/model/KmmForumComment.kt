/*
 * Models a serializable forum comment and derives its shown text and author name, putting a
 * localized deleted marker in their place when the comment is flagged inappropriate or deleted.
 * Like state is a list of user ids, updated in place for the signed-in user.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.utils.KmmStrings
import kotlinx.serialization.Serializable

@Serializable
data class KmmForumComment (
    val creator: KmmUser? = null,
    var participant: KmmCampaignParticipant? = null,
    val post: KmmForumPost? = null,
    val commentText: String? = null,
    val originalComment: String? = null,
    val depth: Int = 0,
    val likeCount: Int = 0,
    var likedUsers: List<String> = emptyList(),
    val toComment: KmmForumComment? = null,
    val commentCount: Int = 0,
    val isDeleted: Boolean = false,
    val flaggedInappropriate: Boolean = false,
    val section: KmmForumSection? = null,
    val attachments: List<String>? = null,
    val medias: List<_AttachedMedia>? = null,
): KmmParseObject() {
    fun getCommentText(context: Any?): String = if (shouldDisplay()) commentText ?: "" else "[${KmmStrings.get(context, "common_text_deleted")}]"
    fun markAs(like: Boolean) {
        // Does nothing when no user is signed in; liking twice keeps one entry because of
        // distinct, and unliking removes every copy of the id.
        KmmIdentityManager.userId?.let { userId ->
            likedUsers = if(like)
                this.likedUsers.plus(userId).distinct()
            else
                this.likedUsers.filter { it != userId }
        }
    }

    /**
     * A comment with no participant is credited to staff, with wording chosen by isNexon.
     */
    fun participantDisplayName(context: Any?): String = when {
        !shouldDisplay() ->
            "[${KmmStrings.get(context, "common_text_deleted")}]"
        this.participant != null -> {
            // When isNexon is true only the forum nickname counts; otherwise the screen name is
            // tried before the unknown text.
            val name = if (KmmIdentityManager.isNexon()) {
                participant?.forumNickName ?: KmmStrings.get(context, "common_text_unknown")
            } else {
                participant?.forumNickName
                    ?: participant?.screenName
                    ?: KmmStrings.get(context, "common_text_unknown")
            }
            name
        }
        else -> if (KmmIdentityManager.isNexon()) KmmStrings.get(context, "common_text_nexon_manager") else KmmStrings.get(context, "common_text_admin")
    }
    fun shouldDisplay(): Boolean = !flaggedInappropriate && !isDeleted
}
