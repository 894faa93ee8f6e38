/*
 * Serializable record of a quickFeedbackId, an optional sid and the S3UploadCompleteInfo list.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.S3UploadCompleteInfo
import kotlinx.serialization.Serializable

@Serializable
internal data class PostFeedbackRequest(
    val quickFeedbackId: String,
    val sid: String?,
    val uploadInfoList: List<S3UploadCompleteInfo>
)
