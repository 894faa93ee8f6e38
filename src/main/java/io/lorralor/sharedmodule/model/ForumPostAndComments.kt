/*
 * Pairs an optional post with its comments, which default to an empty list.
 */
package io.lorralor.sharedmodule.model

data class ForumPostAndComments(
    var post: KmmForumPost? = null,
    var comments: List<KmmForumComment> = emptyList()
)
