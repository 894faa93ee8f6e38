/*
 * Sends a quick-feedback report with optional images. It first asks the server for one upload URL
 * per image, then uploads each image through KmmS3Uploader, and finally posts a request that
 * carries those upload results. Each HTTP call runs on KmmNetworkManager.scope inside
 * suspendCoroutine, and the continuation is resumed through Platform.runOnUiThread. Server errors
 * are pulled out of the exception message. The caller's result callback runs after both success
 * and failure, and the iOS entry point converts its images to byte arrays before taking the same
 * path.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.Feedback
import io.lorralor.sharedmodule.model.KmmS3Uploader
import io.lorralor.sharedmodule.model.S3UploadUrl
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

object KmmQuickFeedback {
    private const val uploadUrlsPath = "/quickFeedbackUploadUrls"
    private const val quickFeedbackPath = "/quickFeedback"

    /**
     * With no images this returns an empty list without any network call. Otherwise zip pairs the
     * URLs with the images by position and stops at the shorter list, so 2 URLs for 3 images
     * leaves the third image out.
     */
    private suspend fun getUploadUrls(
        feedback: Feedback,
        sessionId: String?,
        images: List<ByteArray>,
    ): List<Pair<S3UploadUrl, ByteArray>> =
        if (images.isEmpty()) listOf()
        else {
            // The image count tells the server how many upload URLs to return.
            val param = UploadUrlsParam(feedback.id, sessionId, images.size)

            // The coroutine suspends until the launched job resumes the continuation. Each outcome
            // resumes it once: the try branch with the URL list, the catch branch with a
            // Throwable.
            suspendCoroutine<List<S3UploadUrl>> { continuation ->
                KmmNetworkManager.scope.launch {
                    val client = Platform.httpClient()
                    try {
                        val response = client.post {
                            url(KmmIdentityManager.serverUrlStr + uploadUrlsPath)
                            val userCode = KmmIdentityManager.getUserCode()
                            headers {
                                userCode?.let { append("user-code", it) }
                                KmmIdentityManager.campaignId?.let { append("project-name", it) }
                                append("app-system", Platform.system)
                                append("app-version", Platform.version)
                                // setToySdkHeaders runs inside this headers block, so any headers
                                // it adds go on this same request.
                                with(KmmIdentityManager) { setToySdkHeaders() }
                            }
                            contentType(ContentType.Application.Json)
                            setBody(param)
                        }
                        val uploadUrls = response.body<List<S3UploadUrl>>()
                        Platform.runOnUiThread { continuation.resume(uploadUrls) }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        // the server reports failures as "error":"<message>"
                        val parts = e.message?.split("\"error\":\"")?.toTypedArray()
                        Platform.runOnUiThread {
                            parts?.takeIf { it.size > 1 && it[1].length > 5 }?.let {
                                continuation.resumeWithException(Throwable(it[1].dropLast(3)))
                            } ?: e.message?.let {
                                continuation.resumeWithException(Throwable(it))
                            } ?: continuation.resumeWithException(Throwable("Unknown Error"))
                        }
                    }
                }
            }.zip(images) // pair urls with image byte arrays
        }

    suspend fun postQuickFeedback(
        feedback: Feedback,
        sessionId: String?,
        images: List<ByteArray>,
        result: () -> Unit = {},
    ) =
        try {
            // save image on S3
            val urls = getUploadUrls(feedback, sessionId, images)
            // Only images that received a URL are uploaded, one after another. The results keep
            // the order of the URLs and become the list inside PostFeedbackRequest.
            val req = urls.map { (url, data) ->
                KmmS3Uploader.uploadFile(url, data, data.size)
            }.run { PostFeedbackRequest(feedback.id, sessionId, this) }

            // report upload status
            suspendCoroutine<Unit> { continuation ->
                KmmNetworkManager.scope.launch {
                    val client = Platform.httpClient()
                    try {
                        val response = client.post {
                            url(KmmIdentityManager.serverUrlStr + quickFeedbackPath)
                            val userCode = KmmIdentityManager.getUserCode()
                            headers {
                                userCode?.let { append("user-code", it) }
                                KmmIdentityManager.campaignId?.let { append("project-name", it) }
                                append("app-system", Platform.system)
                                append("app-version", Platform.version)
                                with(KmmIdentityManager) { setToySdkHeaders() }
                            }
                            contentType(ContentType.Application.Json)
                            setBody(req)
                        }
                        // The body is read as Unit, so only whether the call succeeds matters; no
                        // response content is kept.
                        val unit = response.body<Unit>()
                        Platform.runOnUiThread { continuation.resume(unit) }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        // the server reports failures as "error":"<message>"
                        val parts = e.message?.split("\"error\":\"")?.toTypedArray()
                        Platform.runOnUiThread {
                            parts?.takeIf { it.size > 1 && it[1].length > 5 }?.let {
                                continuation.resumeWithException(Throwable(it[1].dropLast(3)))
                            } ?: e.message?.let {
                                continuation.resumeWithException(Throwable(it))
                            } ?: continuation.resumeWithException(Throwable("Unknown Error"))
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            // Failures from fetching URLs, uploading or posting are printed and swallowed, and run
            // then calls result either way. The caller cannot tell success from failure.
            t.printStackTrace()
        }.run { result() } // call result function in case of success and failure

    /**
     * mapNotNull drops any item that converts to null, so fewer images than were passed may be
     * sent.
     */
    suspend fun postQuickFeedbackFromIOS(
        feedback: Feedback,
        sessionId: String?,
        images: List<Any?>,
        result: () -> Unit = {},
    ) = postQuickFeedback(feedback, sessionId, images.mapNotNull { KmmUtility.convertToByteArray(it, 0) }, result)
}
