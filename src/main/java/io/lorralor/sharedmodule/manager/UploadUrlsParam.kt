/*
 * Serializable parameters: quick feedback id, an optional session id and a file count.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

@Serializable
data class UploadUrlsParam(
    val quickFeedbackId: String,
    val sessionId: String?,
    val fileCount: Int
)
