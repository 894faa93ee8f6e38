package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * One finished upload: its id, key and the ETag the storage answered with.
 */
@Serializable
data class S3UploadCompleteInfo(
    val uploadId: String,
    val key: String,
    val eTag: String
)
