package io.lorralor.sharedmodule.screenShotStore

import io.lorralor.sharedmodule.utils.KmmUploaderHelper
import io.lorralor.sharedmodule.utils.KmmUtility
import okio.Path.Companion.toPath

interface RecordingStore {
    /**
     * Keeps up to 30 recording file paths; uploads stream each file instead of loading it whole.
     */
    companion object: DataRollingStore<String>(
        30,
        "/alwaysOnRecording/getUploadUrls",
        "/alwaysOnRecording/complete",
        ".mp4",
        { filePath -> openReadChannel(filePath.toPath()) },
        { filePath -> fileSize(filePath.toPath()) },
        { filePath, _ ->
            try {
                // Deletes the file when it leaves the store; a failed delete is only logged.
                KmmUploaderHelper.defaultFileSystem.delete(filePath.toPath())
            } catch (e: Throwable) {
                KmmUtility.printLog("$e")
            }
        }
    ) {
        override fun add(filePath: String?) {
            // Null or empty paths never reach the uploader.
            if (filePath.isNullOrEmpty()) return
            uploader.add(filePath)
        }
    }
}
