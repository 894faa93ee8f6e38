/*
 * Implements the image case of MediaFile: MediaUtil produces the bitmap from the URI, and the size
 * comes from width and height in the EXIF map that makeExif collects. The base class calls
 * makeExif lazily and turns any exception into an empty map, so makeSize then sees no values.
 */
package io.lorralor.sdk.common.media

import android.app.Activity
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import java.io.IOException

internal class ImageFile(
    private val activity: Activity,
    uri: Uri
): MediaFile(activity, uri) {
    override val type = MediaFile.Type.IMAGE

    /**
     * Calls MediaUtil again on every read; nothing is cached here.
     */
    override val bitmap: Bitmap?
        get() = MediaUtil.convertImageUriToBitmap(activity, uri)

    @Throws(IOException::class)
    override fun makeExif(): Map<String, String> {
        // ExifInterface can read from an InputStream only from API 24, so older devices get no
        // metadata and therefore an empty size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return mapOf()
        // If the resolver returns no stream, the map stays empty.
        return mutableMapOf<String, String>().also { map ->
            activity.contentResolver.openInputStream(uri)?.use { inputStream ->
                with(ExifInterface(inputStream)) {
                    getAttribute(ExifInterface.TAG_MAKE)?.let { maker ->
                        map.put("maker", maker)
                    }
                    getAttribute(ExifInterface.TAG_MODEL)?.let { model ->
                        map.put("model", model)
                    }
                    // makeSize reads these
                    getAttribute(ExifInterface.TAG_IMAGE_WIDTH)?.let { width ->
                        map.put("width", width)
                    }
                    getAttribute(ExifInterface.TAG_IMAGE_LENGTH)?.let { height ->
                        map.put("height", height)
                    }
                    // The date is only added when the attribute is present.
                    getAttribute(ExifInterface.TAG_DATETIME)?.let { date ->
                        map.put("date", date)
                    }
                }
            }
        }
    }

    /**
     * Missing or unparsable values are dropped, so the list holds two, one or zero ints; for
     * example, width "640" with no height gives [640].
     */
    override fun makeSize(): List<Int> {
        return listOf(
            exif["width"]?.toIntOrNull(),
            exif["height"]?.toIntOrNull()
        ).filterNotNull()
    }
}
