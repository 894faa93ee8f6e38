package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * A presigned upload URL with the upload it belongs to.
 */
@Serializable
data class S3UploadUrl(
    val url: String,
    val uploadId: String,
    val key: String
)
