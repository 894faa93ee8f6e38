package io.lorralor.sharedmodule.screenShotStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps up to storeSize items for upload; subclasses decide which inputs add() accepts.
 */
abstract class DataRollingStore<T>(
    storeSize: Int,
    uploadUrlGeneratorPath: String,
    uploadCompletePath: String,
    extension: String,
    uploadBodyConverter: (T) -> Any?,
    size: (T) -> Any,
    onRemove: (T, Long) -> Unit = { _, _ -> }
) {
    protected val scope = CoroutineScope(Job() + Dispatchers.Default)

    protected val uploader = AlwaysOnDataUploader<T>(
        storeSize,
        uploadUrlGeneratorPath,
        uploadCompletePath,
        extension,
        uploadBodyConverter,
        size,
        onRemove)

    abstract fun add(data: T?)

    fun clear() {
        uploader.clear()
    }

    // Returns before the upload finishes, since the work runs on the Default dispatcher scope.
    fun send(commandID: String, msDuration: Long) {
        scope.launch { uploader.send(commandID, msDuration) }
    }
}
