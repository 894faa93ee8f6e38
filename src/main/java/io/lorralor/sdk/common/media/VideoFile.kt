/*
 * VideoFile reads a video through MediaMetadataRetriever to get a preview frame, four metadata
 * values and the pixel size. Each access opens its own retriever and releases it. makeSize reads
 * the bitmap getter, so every call decodes a frame again.
 */
package io.lorralor.sdk.common.media

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri

internal class VideoFile(private val activity: Activity, uri: Uri) : MediaFile(activity, uri) {
    override val type = Type.VIDEO

    /**
     * Decodes a frame on every read. Any failure, including a setDataSource error, gives null
     * instead of throwing.
     */
    override val bitmap: Bitmap?
        get() = try {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(activity, uri)
                retriever.frameAtTime
            } finally {
                retriever.release()
            }
        } catch (thr: Throwable) {
            null
        }

    override fun makeExif(): Map<String, String> {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(activity, uri)

            // Missing keys become empty strings, so the map always holds all four keys.
            val date = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE) ?: ""
            val mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: ""
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: ""
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: ""

            return mapOf(
                "date" to date,
                "mime" to mime,
                "width" to width,
                "height" to height
            )
        } finally {
            // runCatching keeps a failing release from replacing the returned map or an exception
            // already in flight.
            runCatching { retriever.release() }
        }
    }

    /**
     * The size comes from the decoded frame, not from the metadata; when no frame can be decoded
     * the result is an empty list.
     */
    override fun makeSize(): List<Int> {
        val bitmap = bitmap
        return if (bitmap != null) {
            listOf(bitmap.width, bitmap.height)
        } else emptyList()
    }
}
