/*
 * Keeps an in-memory cache of forum sections, each section's posts and each post's comments, fills
 * it from the backend and folds every server reply from create, update, delete and like calls back
 * into it. Each network method builds a parameter map, calls KmmNetworkManager.parseCloudKMM when
 * KmmIdentityManager.systemType is APP and KmmRemoteAppTestNetwork.sendHttpRequest otherwise,
 * decodes the JSON into model types and then calls a private cache helper. Most cache writes go
 * through setCachedSections, which swaps in the new list and fires the one listener registered
 * with setData, so a screen can re-read through getters such as getForumSections, sortedForumPosts
 * and sortedCommentInOrders. Helpers such as addPostToCache and updateCachedPost only change
 * sections already in the cache, so getForumSections and getForumPosts must have filled it first.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.ForumAttachedFile
import io.lorralor.sharedmodule.model.ForumPostAndComments
import io.lorralor.sharedmodule.model.ForumSectionAndPosts
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmForumComment
import io.lorralor.sharedmodule.model.KmmForumPost
import io.lorralor.sharedmodule.model.KmmForumSection
import io.lorralor.sharedmodule.utils.KmmUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object KmmForumManager {
    /**
     * Whole cache. setCachedSections replaces the list, but the helpers also assign posts and
     * comments on the existing ForumSectionAndPosts and ForumPostAndComments objects in place, so
     * a list a caller read earlier can still change under it.
     */
    private var cachedSections: List<ForumSectionAndPosts> = listOf()
    /**
     * Holds one listener only: setData replaces the previous one and removeDataListener clears it.
     * It runs synchronously on whatever coroutine or thread wrote the cache.
     */
    private var dataListener: (() -> Unit)? = null
    /**
     * Handed out through getScope; nothing in this object launches on it. Its parent is a plain
     * Job, not a SupervisorJob, so a child that fails with an uncaught exception cancels the scope
     * and all its other children.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * A null sectionId yields null through findSectionAndPosts. A null postId still matches any
     * cached entry whose post or post id is null.
     */
    private fun findPostAndComments(sectionId: String?, postId: String?): ForumPostAndComments? {
        return getPostsOfSection(sectionId)?.firstOrNull { it.post?.objectId == postId }
    }
    
    /**
     * Follows the toComment chain up to the comment that replies to nothing. Example: D replies to
     * B and B replies to A, which has no toComment, so D resolves to A. If a parent on the chain
     * is missing from the list, the non-local return inside the let makes the whole call return
     * null. The inner lambda parameter named comment shadows the method's own parameter.
     */
    private fun findTopComment(comment: KmmForumComment,
                               comments: List<KmmForumComment>): KmmForumComment? {
        return comment.toComment?.let {
            return comments.firstOrNull { comment -> comment.objectId == it.objectId }?.let {
                findTopComment(it, comments) } } ?: comment
    }

    private fun getCachedSections(): List<ForumSectionAndPosts> {
        return this.cachedSections
    }

    private fun getPostsOfSection(sectionId: String?): List<ForumPostAndComments>? {
        return findSectionAndPosts(sectionId)?.posts
    }

    /**
     * Appends the post, with no comments, to the cached section that has the same id as
     * sectionParam or, failing that, as post.section. If no cached section matches, nothing is
     * added, yet the list is still reassigned and the listener fires. Duplicates are not checked,
     * so adding the same post twice leaves two entries. When sectionParam is given, it also
     * replaces the cached section object.
     */
    private fun addPostToCache(sectionParam: KmmForumSection?, post: KmmForumPost?) {
        if (post == null) { return }
        val section = sectionParam ?: post.section ?: return
        val updatedSectionPosts = getCachedSections().map {
            if (it.section?.objectId == section.objectId) {
                val updatedPosts = it.posts ?: listOf()
                if (sectionParam != null) { it.section = sectionParam }
                it.posts = updatedPosts.plus(ForumPostAndComments(post = post, comments = listOf())) } ; it }

        setCachedSections(updatedSectionPosts)
    }

    /**
     * With a null section or post, it returns before the listener fires. Otherwise the post's
     * cached comments are replaced wholesale. A post missing from the section is appended with
     * these comments, and a section missing from the cache is added holding only this post.
     */
    private fun cachePostComments(section: KmmForumSection?, post: KmmForumPost?, comments: List<KmmForumComment>) {
        if (section == null) { return }
        if (post == null) { return }
        val updatedSectionPosts = getCachedSections().toMutableList()
        val sectionAndPostIndex = updatedSectionPosts.indexOfFirst { it.section?.objectId == section.objectId }
        if (sectionAndPostIndex > -1) {
            val sectionAndPost = updatedSectionPosts[sectionAndPostIndex]
            val mutablePosts = (sectionAndPost.posts ?: listOf()).toMutableList()
            val postIndex = mutablePosts.indexOfFirst { it.post?.objectId == post.objectId }
            if (postIndex > -1) {
                mutablePosts[postIndex].comments = comments
            } else {
                mutablePosts.add(ForumPostAndComments(post = post, comments = comments)) }
            sectionAndPost.posts = mutablePosts.toList() //update sectionPost
            updatedSectionPosts[sectionAndPostIndex] = sectionAndPost //update postComments into sectionAndPosts
        } else {
            updatedSectionPosts.add(ForumSectionAndPosts(section = section, posts = listOf(ForumPostAndComments(post = post, comments = comments)))) }
        setCachedSections(updatedSectionPosts.toList())
    }

    /**
     * Replaces the section's whole post list with the posts that pass isPostVisible. Each entry
     * starts with no comments, so comments cached earlier for these posts are dropped. A section
     * that isn't cached yet is appended. Visibility is judged against the section passed in, not
     * the cached copy.
     */
    private fun cacheSectionPosts(section: KmmForumSection?, posts: List<KmmForumPost>) {
        if (section == null) { return }
        val updatedSectionPosts = getCachedSections().toMutableList()
        val sectionPostIndex = updatedSectionPosts.indexOfFirst { return@indexOfFirst it.section?.objectId == section.objectId }
        if (sectionPostIndex > -1) {
            val sectionPost = updatedSectionPosts[sectionPostIndex]
            sectionPost.posts = posts.filter { isPostVisible(section, it) }.map { ForumPostAndComments(post = it, comments = listOf()) } //update posts
            updatedSectionPosts[sectionPostIndex] = sectionPost //update posts into sectionAndPosts
        } else {
            updatedSectionPosts.add(ForumSectionAndPosts(section = section, posts = posts.filter { isPostVisible(section, it) }.map{ ForumPostAndComments(post = it, comments = listOf()) }))
        }
        setCachedSections(updatedSectionPosts.toList())
    }

    /**
     * A null list becomes an empty cache. The listener fires on every call, even when the new list
     * matches the old one.
     */
    private fun setCachedSections(cachedSections: List<ForumSectionAndPosts>?) {
        this.cachedSections = cachedSections ?: listOf()
        this.dataListener?.let { it() }
    }

    /**
     * Replaces the entire cache with entries that hold only a section, so posts and comments
     * cached for any section are discarded. A null list empties the cache.
     */
    private fun cacheSections(sections: List<KmmForumSection>?) {
        setCachedSections(sections?.map { ForumSectionAndPosts(section = it) })
    }

    /**
     * Returns false for a null comment and true for any section that isn't private. In a private
     * section it checks the comment's participant or, failing that, the participant of the comment
     * it replies to; if neither exists the comment counts as visible. Example: private section,
     * comment by P2, participantId P1 → hidden. It uses the passed participantId, whereas
     * isPostVisible uses KmmIdentityManager.participant.
     */
    private fun isCommentVisible(participantId: String?, section: KmmForumSection?, comment: KmmForumComment?): Boolean {
        val comment = comment ?: return false
        return if (section?.isPrivate == true) {
            val participant = comment.participant ?: comment.toComment?.participant ?: return true
            participant.objectId == participantId } else { true }
    }

    private fun findSectionAndPosts(sectionId: String?): ForumSectionAndPosts? {
        val sectionId = sectionId ?: return null
        return getCachedSections().firstOrNull { return@firstOrNull it.section?.objectId == sectionId }
    }

    /**
     * Returns an empty list, never null, when the section or post isn't cached.
     */
    private fun getPostComments(section: KmmForumSection?, post: KmmForumPost?): List<KmmForumComment> {
        return findPostAndComments(section?.objectId, post?.objectId)?.comments ?: listOf() }

    /**
     * Replaces the cached post object in its section, found through sectionParam or post.section.
     * Comments are replaced only when the list is non-null and non-empty, so passing an empty list
     * never clears them. A post that isn't cached already is not added. Even then the listener
     * still fires, as long as a section could be resolved.
     */
    private fun updateCachedPost(sectionParam: KmmForumSection?, post: KmmForumPost?, comments: List<KmmForumComment>?) {
        if (post == null) { return }
        val section = sectionParam ?: post.section ?: return
        val updatedSections = getCachedSections().map {
            if (it.section?.objectId == section.objectId) {
                it.posts = it.posts?.map { sectionPost ->
                    if (sectionPost.post?.objectId == post.objectId) {
                        comments?.let { newComments -> if (newComments.isNotEmpty()) { sectionPost.comments = newComments } }; sectionPost.post = post } ; sectionPost } }; it }
        setCachedSections(updatedSections)
    }

    /**
     * Drops every entry with the post's id from the resolved section. The listener fires even when
     * nothing was removed.
     */
    private fun removeCachedPost(sectionParam: KmmForumSection?, post: KmmForumPost?) {
        if (post == null) { return }
        val section = sectionParam ?: post.section ?: return
        val updatedSections = getCachedSections().map {
            if (it.section?.objectId == section.objectId) {
                it.posts = it.posts?.filter { posts -> posts.post?.objectId != post.objectId } } ; it }
        setCachedSections(updatedSections)
    }

    /**
     * In a private section, a post is visible only when its participant id equals
     * KmmIdentityManager.participant's id. A post with no participant is visible, and a null post
     * never is. When no identity participant is set, the comparison is against null, so posts with
     * a participant id are hidden.
     */
    private fun isPostVisible(section: KmmForumSection?, post: KmmForumPost?): Boolean {
        val post = post ?: return false
        return if (section != null && section.isPrivate) {
            post.participant?.let { participant ->
                KmmIdentityManager.participant?.objectId == participant.objectId } ?: true
        } else { true } }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun createForumCommentWithImages(commentText: String?, participantId: String?, postId: String?, toCommentId: String?, sectionId: String?, assets: List<ForumAttachedFile>, userCode: String?, progress: (Long, Long) -> Unit = { _, _ -> }): KmmForumComment {
        val params = mutableMapOf<String, Any?>()
        commentText?.let { params["commentText"] = it }
        postId?.let { params["postId"] = it }
        toCommentId?.let { params["toCommentId"] = it }
        participantId?.let { params["participantId"] = it  }
        sectionId?.let { params["sectionId"] = it }
        userCode?.let { params["userCode"] = it }
        // upload photo
        val imageUrls = KmmUploader.uploadFilesToS3(assets.map { it.path }, "forumComment", onUploadProgress = progress)
        // zip pairs each upload result with its file by position and stops at the shorter list, so
        // if fewer results come back, the extra files are left out. Each entry is the upload's map
        // plus a "size" key, e.g. a 2048-byte file adds "size" to 2048.
        val s3Data = imageUrls.zip(assets).map { (map, file) ->
            map.plus(mapOf("size" to file.size)) }
        params["s3Images"] = s3Data
        // Both branches yield a JsonObject or null. The APP branch gets null when the response
        // isn't an object. The other branch expects the request to return a String wrapping the
        // object under result.
        val result: JsonObject? = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("createForumCommentWithS3Images", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            else -> KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("createForumCommentWithS3Images", params) as String).result
        }
        val jsonObject = result  ?: throw Throwable("createForumCommentWithImages - no result")
        val newComment: KmmForumComment = KmmNetworkManager.json.decodeFromJsonElement(jsonObject)
        // The cache update uses the caller's sectionId, but the post id comes from the returned
        // comment. If either is not cached, updateCachedPost returns early and the cache stays as
        // it was.
        val section  = getForumSection(sectionId)
        val post = getForumPost(section?.objectId, newComment.post?.objectId)
        // Mutates the cached post object directly. When the returned comment carries no post or
        // count, the cached count becomes 0.
        post?.commentCount = newComment.post?.commentCount ?: 0
        updateCachedPost(sectionParam = section, post, getPostComments(section, post).plus(newComment))
        return newComment
    }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun createForumPostWithImages(assets: List<ForumAttachedFile>, campaignId: String?, participantId: String?, postId: String?, postTitle: String?, postText: String?, sectionId: String?, userCode: String?, progress: (Long, Long) -> Unit = { _, _ -> }): KmmForumPost {
        val params = mutableMapOf<String, Any?>()
        campaignId?.let { params["campaignId"] = it }
        participantId?.let { params["participantId"] = it }
        postId?.let { params["postId"] = it }
        postText?.let { params["postText"] = it }
        postTitle?.let { params["postTitle"] = it }
        sectionId?.let { params["sectionId"] = it }
        userCode?.let { params["userCode"] = it }
        // upload photo
        val imageUrls = KmmUploader.uploadFilesToS3(assets.map { it.path }, "forumPost", onUploadProgress = progress)
        val s3Data = imageUrls.zip(assets).map { (map, file) ->
            map.plus(mapOf("size" to file.size)) }
        params["s3Images"] = s3Data
        val result: JsonObject? = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("createForumPostWithS3Images", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            else -> KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("createForumPostWithS3Images", params) as String).result
        }
        val jsonObject = result ?: throw Throwable("createForumPostWithImages - no result")
        val newPost: KmmForumPost = KmmNetworkManager.json.decodeFromJsonElement(jsonObject)
        addPostToCache(newPost.section, newPost)
        return newPost
    }
    @Throws(Throwable::class)
    suspend fun deleteForumCommentAttachment(attachmentId: String?, sectionId: String?, postId: String?, commentId: String?, participantId: String?, userCode: String?): KmmForumComment {
        val params = mutableMapOf<String, Any?>()
        attachmentId?.let { params["attachmentId"] = it }
        commentId?.let { params["commentId"] = it }
        participantId?.let { params["participantId"] = it  }
        userCode?.let { params["userCode"] = it }
        val result: JsonObject? = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("deleteForumCommentAttachment", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            else -> KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("deleteForumCommentAttachment", params) as String).result
        }
        val jsonObject = result  ?: throw Throwable("deleteForumCommentAttachment - no result")
        val newComment: KmmForumComment = KmmNetworkManager.json.decodeFromJsonElement(jsonObject)
        this.updateForumComment(sectionId = sectionId, postId = postId, comment = newComment)
        return newComment
    }
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun deleteForumPost(postId: String?, campaignId: String?, userCode: String?): KmmForumPost {
        val params = mutableMapOf<String, Any?>()
        postId?.let { params["postId"] = it }
        campaignId?.let { params["campaignId"] = it }
        userCode?.let { params["userCode"] = it }
        val result: JsonObject? = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("deleteForumPost", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            else -> KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("deleteForumPost", params) as String).result
        }
        val jsonObject = result  ?: throw Throwable("deleteForumPost - no result")
        val newPost: KmmForumPost = KmmNetworkManager.json.decodeFromJsonElement(jsonObject)
        removeCachedPost(sectionParam = null, post = newPost)
        return newPost
    }
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun deleteForumPostAttachment(attachmentId: String?, postId: String?, participantId: String?, userCode: String?): KmmForumPost {
        val params = mutableMapOf<String, Any?>()
        attachmentId?.let { params["attachmentId"] = it }
        postId?.let { params["postId"] = it }
        participantId?.let { params["participantId"] = it  }
        userCode?.let { params["userCode"] = it }
        val result: JsonObject? = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("deleteForumPostAttachment", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            else -> KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("deleteForumPostAttachment", params) as String).result
        }
        val jsonObject = result  ?: throw Throwable("deleteForumPostAttachment - no result")
        val newPost: KmmForumPost = KmmNetworkManager.json.decodeFromJsonElement(jsonObject)
        this.updateCachedPost(sectionParam = null, post = newPost, comments = null)
        return newPost
    }
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun deletePostComment(sectionId: String?, postId: String?, commentId: String?, participantId: String?, userCode: String?): KmmForumComment {
        val params = mutableMapOf<String, Any?>()
        commentId?.let { params["commentId"] = it }
        participantId?.let { params["participantId"] = it  }
        userCode?.let { params["userCode"] = it }
        val result: JsonObject? = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("deletePostComment", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            else -> KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("deletePostComment", params) as String).result
        }
        val jsonObject = result  ?: throw Throwable("deletePostComment - no result")
        val newComment: KmmForumComment = KmmNetworkManager.json.decodeFromJsonElement(jsonObject)
        this.updateForumComment(sectionId = sectionId, postId = postId, comment = newComment)
        return newComment
    }
    /**
     * True only when likedUsers exists and holds KmmIdentityManager.userId; a null post or a null
     * list gives false.
     */
    fun didILike(post: KmmForumPost?): Boolean {
        val post = post ?: return false
        return post.likedUsers?.contains(KmmIdentityManager.userId) == true
    }
    /**
     * A null participant, or no campaign from either source, means not excluded. When the campaign
     * lists "DiscussionBoard", the participant is excluded unless their features include "forum".
     * Any other campaign excludes everyone. Example: DiscussionBoard campaign, features ["forum"]
     * → false.
     */
    fun excludedFromForum(campaign: KmmCampaign?, participant: KmmCampaignParticipant?): Boolean {
        val participant = participant ?: return false
        val campaign = campaign ?: participant.campaign ?: return false
        return if (campaign.additionalFeature?.contains("DiscussionBoard") == true) {
            !(participant.features?.contains("forum") == true)
        } else { true }
    }
    /**
     * Unlike the two-argument overload, a null participant or null features counts as excluded.
     */
    fun excludedFromForum(participant: KmmCampaignParticipant?): Boolean {
        return !(participant?.features?.contains("forum") == true)
    }
    /**
     * Reports through the callback instead of throwing: the decoded participant on success, a
     * Throwable on a null response, or the caught error. On success it also stores the participant
     * in KmmIdentityManager, which isPostVisible and isMy read. The params map is sent only on the
     * APP path; the other path requests "getMyParticipant" with none.
     */
    suspend fun getCampaignParticipationOfUser(params: Map<String, Any?>, userCode: String?, result: (KmmCampaignParticipant?, Throwable?) -> Unit) {
        try {
            val result1 = when (KmmIdentityManager.systemType) {
                KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("getCampaignParticipationOfUser", KmmParseCloud.notNullParams(params), responseType = KmmParseResponseType.JSON_OBJECT)
                else -> KmmRemoteAppTestNetwork.sendHttpRequest("getMyParticipant")
            }
            result1?.let {
                // A JsonObject is decoded directly. Any other response is cast to a String and
                // parsed, and a response of another type throws, which the catch passes to the
                // callback.
                val participant: KmmCampaignParticipant = if (it is JsonObject) {
                    KmmNetworkManager.json.decodeFromJsonElement(it)
                } else {
                    KmmNetworkManager.json.decodeFromString(it as String)
                }
                KmmIdentityManager.participant = participant
                result(participant, null)
            } ?: result(null, Throwable("getCampaignParticipationOfUser - no result"))
        }
        catch (e: Throwable) {
            KmmParseCloud.printError(e)
            result(null, e)
        }
    }
    /**
     * Reads only the cache, so it returns null until getForumComments has loaded that post's
     * comments.
     */
    fun getForumComment(sectionId: String?, postId: String?, commentId: String?): KmmForumComment? {
        return this.findPostAndComments(sectionId, postId)?.comments?.firstOrNull { return@firstOrNull it.objectId == commentId }
    }
    /**
     * A null section, post or campaignId returns at once without calling the callback. A null
     * response array also leaves the callback uncalled, whereas getForumPosts reports it as an
     * error.
     */
    suspend fun getForumComments(participantId: String?, section: KmmForumSection?, post: KmmForumPost?, campaignId: String?, userCode: String?, result: (Throwable?) -> Unit) {
        val section = section ?: return
        val post = post ?: return
        val campaignId = campaignId ?: return
        try {
            val commentsObject: JsonArray? = when (KmmIdentityManager.systemType) {
                KmmSystemType.APP -> {
                    // The !! throws when the post has no id; the catch below passes that error to
                    // the callback.
                    val params = paramsWithUserCode(userCode, mapOf("campaignId" to campaignId, "postId" to post.objectId!!))
                    KmmNetworkManager.parseCloudKMM("getForumComments", params, KmmParseResponseType.JSON_ARRAY) as? JsonArray ?: null }
                else -> {
                    val params = mapOf("campaignId" to campaignId, "postId" to post.objectId!!)
                    KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonArrayResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("getPostComments", params) as String).result ?: null } }
            commentsObject?.let {
                // Each element must be an object. Elements without a "comment" key are skipped,
                // and a non-object element throws into the catch. Hidden comments are removed
                // before the post's cached comments are replaced.
                val comments = it.mapNotNull {
                    (it as JsonObject)["comment"]?.run { KmmNetworkManager.json.decodeFromJsonElement<KmmForumComment>(this) } }
                val newComments = comments.filter { isCommentVisible(participantId, section, it) }
                cachePostComments(section, post, comments = newComments)
                result(null) } }
        catch (e: Throwable) {
            e.printStackTrace()
            result(e)
        }
    }
    fun getForumPost(sectionId: String?, postId: String?): KmmForumPost? {
        return findPostAndComments(sectionId, postId)?.post }
    @Throws(Throwable::class)
    suspend fun getForumPostWithObjectId(postId: String?, commentId: String?): KmmForumPost {
        val params = KmmParseCloud.notNullParams(mapOf("postId" to postId, "commentId" to commentId))
        val result = KmmNetworkManager.parseCloudKMM("getForumPostWithObjectId", params, KmmParseResponseType.JSON_OBJECT)
        return KmmNetworkManager.json.decodeFromJsonElement(result as JsonObject)
    }
    /**
     * A null section or campaignId returns without calling the callback. On success, the section's
     * cached posts are replaced by the visible ones and their earlier cached comments are dropped.
     * A null array is reported through the callback as an error.
     */
    suspend fun getForumPosts(section: KmmForumSection?, campaignId: String?, userCode: String?, result: (Throwable?) -> Unit) {
        val section = section ?: return
        val campaignId = campaignId ?: return
        try {
            val postsObject: JsonArray? = when (KmmIdentityManager.systemType) {
                KmmSystemType.APP -> {
                    val params = paramsWithUserCode(userCode, mapOf("campaignId" to campaignId, "sectionId" to section.objectId!!))
                    KmmNetworkManager.parseCloudKMM("getForumPosts", params, KmmParseResponseType.JSON_ARRAY) as? JsonArray }
                else -> {
                    val params = mapOf("campaignId" to campaignId, "sectionId" to section.objectId!!)
                    KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonArrayResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("getForumPosts", params) as String).result ?: null } }
            if(postsObject != null) {
                // Elements without a "post" key are skipped; an element that is not an object
                // throws into the catch.
                val posts = postsObject.mapNotNull {
                    (it as JsonObject)["post"]?.run { KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(this) } }
                cacheSectionPosts(section, posts = posts)
                result(null)
            } else {
                result(Throwable("getForumPosts - no result")) } }
        catch (e: Throwable) {
            e.printStackTrace()
            result(e)
        }
    }
    fun getForumPosts(section: KmmForumSection?): List<KmmForumPost>? {
        return getForumPosts(section?.objectId)
    }
    /**
     * Returns posts in cache order, unsorted, or null when the section isn't cached.
     */
    fun getForumPosts(sectionId: String?): List<KmmForumPost>? {
        return getPostsOfSection(sectionId)?.mapNotNull { it.post }
    }
    fun getForumSection(sectionId: String?): KmmForumSection? {
        return findSectionAndPosts(sectionId)?.section
    }
    /**
     * On success it replaces the whole cache with the filtered sections, dropping every cached
     * post and comment. A null campaignId returns without calling the callback.
     */
    suspend fun getForumSections(campaignId: String?, participantId: String?, userCode: String?, result: (Throwable?) -> Unit) {
        val campaignId = campaignId ?: return
        try {
            val forumSectionsArray = when (KmmIdentityManager.systemType) {
                KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("getForumSections", paramsWithUserCode(userCode, mapOf("campaignId" to campaignId)), KmmParseResponseType.JSON_ARRAY) as? JsonArray
                else -> KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonArrayResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("getForumSections", mapOf("campaignId" to campaignId)) as String).result
                }
            if (forumSectionsArray != null) {
                // getKmmParticipant may fall back to the identity participant, so the suspension
                // check can read the signed-in participant rather than the one whose id was
                // passed.
                val forumParticipant = getKmmParticipant(participantId)
                val shouldFilterHidden = forumParticipant?.isSuspended ?: false
                val sections = forumSectionsArray.map { KmmNetworkManager.json.decodeFromJsonElement<KmmForumSection>(it) }
                // A suspended participant sees only suspended sections. Anyone else loses
                // suspended sections and ones not available now, and when participantId is given,
                // keeps a section only if toParticipants is null or contains it. Example: P1, not
                // suspended, section for ["P2"] → dropped.
                val filteredSections = sections.filter {
                    if(shouldFilterHidden) return@filter it.isSuspended
                    if(it.isSuspended || it.isAvailableNow().not()) return@filter false
                    if (participantId != null) {
                        it.toParticipants?.contains(participantId) ?: true } else { true } }
                cacheSections(filteredSections)
                result(null)
            } else {
                result(Throwable("getForumSections - no forum section")) }
        }
        catch (e: Throwable) {
            e.printStackTrace()
            result(e)
        }
    }
    fun getForumSections(): List<KmmForumSection> {
        return getCachedSections().mapNotNull{ it.section } }
    /**
     * A null id returns null even when an identity participant is set. Otherwise, when
     * KmmThinkerDataManager has no match, it returns the identity participant, which may have a
     * different id.
     */
    fun getKmmParticipant(participantId: String?): KmmCampaignParticipant? {
        val participantId = participantId ?: return null
        return KmmThinkerDataManager.getParticipant(participantId = participantId) ?: KmmIdentityManager.participant }
    fun getScope(): CoroutineScope {
        return this.scope }
    /**
     * If the comment has no participant id and KmmIdentityManager has no participant, both sides
     * are null and this returns true; isMy for posts does the same.
     */
    fun isMy(comment: KmmForumComment?): Boolean {
        return comment?.participant?.objectId == KmmIdentityManager.participant?.objectId }
    fun isMy(post: KmmForumPost?): Boolean {
        return post?.participant?.objectId == KmmIdentityManager.participant?.objectId }
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun likeForumPost(participantId: String?, postId: String?, campaignId: String?, liked: Boolean, userCode: String?): KmmForumPost {
        val params = mutableMapOf<String, Any?>()
        postId?.let { params["postId"] = it }
        campaignId?.let { params["campaignId"] = it }
        participantId?.let { params["participantId"] = it  }
        params["isLike"] = liked
        userCode?.let { params["userCode"] = it }
        val result: JsonObject? = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("likeForumPost", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            else -> KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("likeForumPost", params) as String).result
        }
        val jsonObject = result  ?: throw Throwable("deleteForumPost - no result")
        val newPost: KmmForumPost = KmmNetworkManager.json.decodeFromJsonElement(jsonObject)
        updateCachedPost(sectionParam = null, post = newPost, comments = null)
        return newPost
    }
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun likePostComment(sectionId: String?, postId: String?, commentId: String?, like: Boolean, userCode: String?): KmmForumComment {
        val params = mutableMapOf<String, Any?>()
        commentId?.let { params["commentId"] = it }
        params["isLike"] = like
        userCode?.let { params["userCode"] = it }
        val result: JsonObject? = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("likePostComment", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            else -> KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("likePostComment", params) as String).result
        }
        val jsonObject = result  ?: throw Throwable("likePostComment - no result")
        val newComment: KmmForumComment = KmmNetworkManager.json.decodeFromJsonElement(jsonObject)
        this.updateForumComment(sectionId = sectionId, postId = postId, comment = newComment)
        return newComment
    }
    /**
     * Works on a copy, so the caller's map is never changed. A non-null userCode overwrites any
     * existing "userCode" entry. A null map with a null userCode gives an empty map.
     */
    fun paramsWithUserCode(userCode: String?, params: Map<String, Any?>?): Map<String, Any?> {
        val params = params?.toMutableMap() ?: mutableMapOf()
        userCode?.let { params["userCode"] = it }
        return params.toMap()
    }
    fun removeDataListener() {
        this.dataListener = null
    }
    fun setData(listener: () -> Unit) {
        this.dataListener = listener
    }
    /**
     * Nulls are ignored. With a non-empty cache, the post replaces its cached copy only if that
     * section and post are already cached. With an empty cache, it seeds the cache with this one
     * section and post by assigning the field directly, so the listener does not fire.
     */
    fun setDataFromPushNotification(section: KmmForumSection?, post: KmmForumPost?) {
        val section = section ?: return
        val post = post ?: return
        if (getCachedSections().isNotEmpty()) {
            updateCachedPost(sectionParam = section, post = post, comments = null) }
        else {
            cachedSections = listOf(ForumSectionAndPosts(section = section, posts = listOf(ForumPostAndComments(post = post, comments = listOf())))) }
    }
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun setForumProfile(nickName: String?, emoji: String?, participantId: String?, userCode: String?): KmmCampaignParticipant {
        val params = mutableMapOf<String, Any?>()
        nickName?.let { params["forumNickName"] = it }
        emoji?.let { params["forumEmoji"] = it }
        participantId?.let { params["participantId"] = it  }
        userCode?.let { params["userCode"] = it }
        val result: JsonObject? = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("setForumProfile", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            else -> KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("setForumProfile", params) as String).result
        }
        val jsonObject = result  ?: throw Throwable("setForumProfile - no result")
        val participant: KmmCampaignParticipant = KmmNetworkManager.json.decodeFromJsonElement(jsonObject)
        KmmThinkerDataManager.updateParticipant(participant = participant)
        KmmIdentityManager.updateParticipant(participant = participant)
        // propagate the updated profile to cached posts and comments
        getCachedSections().forEach {
            it.posts?.forEach {
                if (it.post?.participant?.objectId == participant.objectId) {
                    it.post?.participant = participant }
                it.comments = it.comments.map { comment ->
                    if (comment.participant?.objectId == participant.objectId) {
                        comment.participant = participant}; comment } } }
        return participant
    }
    /**
     * Returns null for a null section or post, and an empty list when no comments are cached.
     * Comments are ordered oldest first, and each top-level comment is followed by all replies in
     * its thread, however deeply nested, also oldest first. Example: A(t1), B(t2, reply to A),
     * C(t3), D(t4, reply to B) gives A, B, D, C.
     */
    fun sortedCommentInOrders(section: KmmForumSection?, post: KmmForumPost?): List<KmmForumComment>? {
        val section = section ?: return null
        val post = post ?: return null
        val comments = getPostComments(section, post).sortedBy { it.createdAt }
        // group replies right after their top-level comment
        val toCommentsMap = mutableMapOf<String?, List<KmmForumComment>>()
        val indexComment: MutableList<KmmForumComment> = mutableListOf()
        comments.forEach { comment ->
            val topComment =  findTopComment(comment, comments)
            if (topComment != null && topComment.objectId != comment.objectId) {
                val existingComments = toCommentsMap[topComment.objectId]
                if (existingComments != null) {
                    toCommentsMap[topComment.objectId!!] = existingComments.plus(comment)
                } else if (comment.toComment != null) {
                    toCommentsMap[topComment.objectId!!] = listOf(comment)
                }
            } else {
                indexComment.add(comment) } }
        val sortedComments = indexComment
        // Map order is insertion order, and the insertion index is looked up again after each
        // group, so earlier inserts cannot shift it. The root is always in the list, so the index
        // is never 0 from a miss.
        toCommentsMap.forEach { (key, value) ->
            val index = sortedComments.indexOfFirst{ it.objectId == key } + 1
            sortedComments.addAll(index, value) }
        return sortedComments.toList()
    }
    /**
     * Two stable sorts: newest first, then pinned ahead of unpinned, so each group keeps newest
     * first. Returns null when the section isn't cached.
     */
    fun sortedForumPosts(section: KmmForumSection?): List<KmmForumPost>? {
        val section = section ?: return null
        return getPostsOfSection(section.objectId)?.mapNotNull { it.post }
            ?.sortedByDescending { it.createdAt }?.sortedByDescending { it.isPinned }
    }
    /**
     * A null id or comment returns without firing the listener. Otherwise it replaces only a
     * cached comment with the same id; a comment not already cached is not added.
     */
    fun updateForumComment(sectionId: String?, postId: String?, comment: KmmForumComment?) {
        val postId = postId ?: return
        val sectionId = sectionId ?: return
        val comment = comment ?: return
        setCachedSections(getCachedSections().map {
            if (it.section?.objectId == sectionId) {
                it.posts = it.posts?.map {
                    if (it.post?.objectId == postId) {
                        it.comments = it.comments.map { oldComment ->
                            if (comment.objectId == oldComment.objectId) { comment } else { oldComment } } } ; it } } ; it }) }
    @Throws(Throwable::class)
    suspend fun updateForumCommentWithImages(commentId: String?, commentText: String?, participantId: String?, postId: String?, sectionId: String?, assets: List<ForumAttachedFile>, userCode: String?, progress: (Long, Long) -> Unit = { _, _ -> }): KmmForumComment {
        val params = mutableMapOf<String, Any?>()
        commentText?.let { params["commentText"] = it }
        postId?.let { params["postId"] = it }
        commentId?.let { params["commentId"] = it }
        participantId?.let { params["participantId"] = it  }
        sectionId?.let { params["sectionId"] = it }
        userCode?.let { params["userCode"] = it }
        // upload photo
        val imageUrls = KmmUploader.uploadFilesToS3(assets.map { it.path }, "forumComment", onUploadProgress = progress)
        val s3Data = imageUrls.zip(assets).map { (map, file) ->
            map.plus(mapOf("size" to file.size)) }
        params["s3Images"] = s3Data
        val result: JsonObject? = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("updateForumCommentWithS3Images", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            else -> KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("updateForumCommentWithS3Images", params) as String).result
        }
        val jsonObject = result  ?: throw Throwable("updateForumCommentWithImages - no result")
        val updateComment: KmmForumComment = KmmNetworkManager.json.decodeFromJsonElement(jsonObject)
        updateForumComment(sectionId = sectionId, postId = postId, comment = updateComment)
        return updateComment
    }
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun updateForumPostWithImages(assets: List<ForumAttachedFile>, campaignId: String?, participantId: String?, postId: String?, postTitle: String?, postText: String?, sectionId: String?, userCode: String?, progress: (Long, Long) -> Unit = { _, _ -> }): KmmForumPost {
        val params = mutableMapOf<String, Any?>()
        campaignId?.let { params["campaignId"] = it }
        participantId?.let { params["participantId"] = it }
        postId?.let { params["postId"] = it }
        postText?.let { params["postText"] = it }
        postTitle?.let { params["postTitle"] = it }
        sectionId?.let { params["sectionId"] = it }
        userCode?.let { params["userCode"] = it }
        // upload photo
        val imageUrls = KmmUploader.uploadFilesToS3(assets.map { it.path }, "forumPost", onUploadProgress = progress)
        val s3Data = imageUrls.zip(assets).map { (map, file) ->
            map.plus(mapOf("size" to file.size)) }
        params["s3Images"] = s3Data
        val result: JsonObject? = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("updateForumPostWithS3Images", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            else -> KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("updateForumPostWithS3Images", params) as String).result
        }
        val jsonObject = result  ?: throw Throwable("updateForumPostWithImages - no result")
        val updatedPost: KmmForumPost = KmmNetworkManager.json.decodeFromJsonElement(jsonObject)
        updateCachedPost(sectionParam = null, post = updatedPost, comments = null)
        return updatedPost
    }
}
