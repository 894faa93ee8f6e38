package io.lorralor.sharedmodule.screenShotStore

import kotlinx.serialization.Serializable

/**
 * Serialized with kotlinx.serialization.
 */
@Serializable
internal data class UploadFilePath(
    val commandID: String,
    val fileList: List<String>
)
