package io.lorralor.sharedmodule.screenShotStore

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.sdkCallBody
import io.lorralor.sharedmodule.model.KmmS3Uploader
import io.lorralor.sharedmodule.model.S3UploadCompleteInfo
import io.lorralor.sharedmodule.model.S3UploadUrl
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

/**
 * Keeps the last storeSize items with the time they were added. send uploads those of the last
 * msDuration: upload URLs from uploadUrlGeneratorPath, one PUT per item, then the ETags to
 * uploadCompletePath.
 */
class AlwaysOnDataUploader<T>(
    storeSize: Int,
    private val uploadUrlGeneratorPath: String,
    private val uploadCompletePath: String,
    private val extension: String,
    private val uploadBodyConverter: (T) -> Any?,
    private val size: (T) -> Any,
    private val onRemove: (T, Long) -> Unit
) {
    private val store = FixedSizeQueue<AlwaysOnData<T>>(storeSize) { onRemove(it.data, it.ts) }

    fun add(data: T) = synchronized(store) {
        store.add(AlwaysOnData(data, Clock.System.now().toEpochMilliseconds()))
    }

    fun clear() = synchronized(store) {
        store.getList().forEach { onRemove(it.data, it.ts) }
        store.clear()
    }

    /**
     * Nothing is sent when no item falls in the window. A failure is logged, not thrown.
     */
    suspend fun send(commandID: String, msDuration: Long) = runCatching {
        val from = Clock.System.now().toEpochMilliseconds() - msDuration
        val items = synchronized(store) { store.getList() }.filter { it.ts >= from }
        if (items.isEmpty()) return@runCatching

        val urls = suspendCoroutine<List<S3UploadUrl>> { continuation ->
            KmmNetworkManager.scope.launch {
                sdkCallBody(uploadUrlGeneratorPath, UploadFilePath(commandID, items.mapIndexed { index, item -> "${item.ts}_$index$extension" }), continuation)
            }
        }
        val uploadInfoList = urls.zip(items).map { (url, item) ->
            KmmS3Uploader.uploadFile(url, uploadBodyConverter(item.data), size(item.data))
        }
        suspendCoroutine<Unit> { continuation ->
            KmmNetworkManager.scope.launch {
                sdkCallBody(uploadCompletePath, CompleteRequest(commandID, uploadInfoList), continuation)
            }
        }
    }.onFailure { KmmIdentityManager.printToyDebugMessage("lorralor: upload of $commandID failed - ${it.message}") }
}
