package io.lorralor.sharedmodule.screenShotStore

import kotlinx.serialization.Serializable

/**
 * Serialized with kotlinx.serialization; private, so usable only inside this file.
 */
@Serializable
private data class UploadFilePath(
    val commandID: String,
    val fileList: List<String>
)
