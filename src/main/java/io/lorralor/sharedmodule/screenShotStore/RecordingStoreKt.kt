@file:JvmName("RecordingStoreKt")

package io.lorralor.sharedmodule.screenShotStore

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writeFully
import io.ktor.utils.io.writer
import io.lorralor.sharedmodule.utils.KmmUploaderHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import okio.Buffer
import okio.Path
import okio.buffer

// Streams the file into a channel in chunks of up to 1024 bytes.
internal fun openReadChannel(path: Path): ByteReadChannel {
    val source = KmmUploaderHelper.defaultFileSystem.source(path).buffer()
    val buffer = Buffer()
    return CoroutineScope(Job() + Dispatchers.Default)
        .writer {
            try {
                while (source.exhausted().not()) {
                    // A read may move fewer than 1024 bytes; count is the amount actually moved.
                    val count = source.read(buffer, 1024).toInt()
                    val bytes = buffer.readByteArray()
                    this.channel.writeFully(bytes, 0, count)
                }
            } finally {
                // Closes the file once writing ends, whether it completed or failed.
                source.close()
            }
        }
        .channel
}

internal fun fileSize(path: Path): Long {
    // Reports 0 when the file system gives no size.
    return KmmUploaderHelper.defaultFileSystem.metadata(path).size ?: 0
}
