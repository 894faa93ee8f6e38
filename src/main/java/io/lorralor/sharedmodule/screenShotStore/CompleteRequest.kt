package io.lorralor.sharedmodule.screenShotStore

import io.lorralor.sharedmodule.model.S3UploadCompleteInfo
import kotlinx.serialization.Serializable

/**
 * Serialized request body tying uploadInfoList to one commandID.
 */
@Serializable
internal data class CompleteRequest(
    val commandID: String,
    val uploadInfoList: List<S3UploadCompleteInfo>
)
