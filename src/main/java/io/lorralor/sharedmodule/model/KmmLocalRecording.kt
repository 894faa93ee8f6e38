package io.lorralor.sharedmodule.model

/**
 * A voice answer recorded on the device, before upload.
 */
data class KmmLocalRecording(
    var duration: Int? = null,
    var url: String? = null
)
