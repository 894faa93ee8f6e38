/*
 * Pairs an optional section with a nullable list of posts with comments.
 */
package io.lorralor.sharedmodule.model

data class ForumSectionAndPosts(
    var section: KmmForumSection? = null,
    var posts: List<ForumPostAndComments>? = null
)
