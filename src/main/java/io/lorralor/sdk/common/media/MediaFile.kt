/*
 * Base for media picked by URI: fromUri chooses the image or video subclass from the MIME type
 * reported by the content resolver, and subclasses supply the bitmap, EXIF map and size. The file
 * path is looked up once at construction. exif and size are computed lazily on first access, and
 * in ImageFile size is built from exif.
 */
package io.lorralor.sdk.common.media

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import java.io.IOException

/**
  Abstract Media class
*/
abstract class MediaFile (
    activity: Activity,
    val uri: Uri
) {
    companion object {
        fun fromUri(activity: Activity, uri: Uri): MediaFile {
            // A null MIME type becomes empty and so falls through to the exception. Matching is by
            // substring, so "image/png" selects ImageFile.
            val contentType = activity.contentResolver.getType(uri).orEmpty()
            return when {
                contentType.contains("image") -> ImageFile(activity, uri)
                contentType.contains("video") -> VideoFile(activity, uri)
                else -> throw IllegalArgumentException("Unsupported media type: $contentType")
            }
        }
    }

    enum class Type(val value: String) {
      IMAGE("image"),
      VIDEO("video")
    }

    abstract val type: Type

    abstract val bitmap: Bitmap?
    fun resizeBitmap(maxSize: Int): Bitmap? {
        val bitmap = bitmap ?: return null
        val resized = try { MediaUtil.resizeBitmap(bitmap, maxSize) } catch (e: Throwable) { null }
        bitmap.recycle()
        return resized
    }

    /**
     * Empty when the provider has no DATA column, returns no rows or gives no cursor.
     */
    val path: String = getMediaPath(activity, uri).orEmpty()

    /**
     * Any failure inside makeExif, including IOException, yields an empty map that is kept like a
     * successful result.
     */
    val exif: Map<String, String> by lazy { try { makeExif() } catch (e: Throwable) { mapOf() } }
    @Throws(IOException::class)
    protected abstract fun makeExif(): Map<String, String>

    val size: List<Int> by lazy { makeSize() }
    protected abstract fun makeSize(): List<Int>

    fun getEmptyBitmap(): Bitmap {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    /**
     * Queries only the MediaStore DATA column and returns the first row's value. The use block
     * closes the cursor even on the early return.
     */
    private fun getMediaPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        if (cursor == null) return null
        return cursor.use {
            val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            if (columnIndex < 0 || !cursor.moveToFirst()) return null
            val path = cursor.getString(columnIndex)
            path
        }
    }
}
