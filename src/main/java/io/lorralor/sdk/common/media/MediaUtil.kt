/*
 * Helpers that decode, rotate and scale bitmaps. convertImageUriToBitmap reads the Uri's stream
 * twice, once to decode it and once in getRotation to read the EXIF orientation. It then builds
 * one Matrix that rotates and scales. getScale is shared with resizeBitmap and keeps the longer
 * side within maxSize while preserving the aspect ratio.
 */
package io.lorralor.sdk.common.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import io.lorralor.sdk.common.util.Util

object MediaUtil {
    /**
     * Converts the dp sizes to pixels with Util.convertDpToPixel and scales to exactly that size,
     * ignoring the aspect ratio; origin must not be null.
     */
    fun resizeBitmapWithDP(context: Context, origin: Bitmap?, widthDP: Int, heightDP: Int): Bitmap {
        val width = Util.convertDpToPixel(context, widthDP.toFloat())
        val height = Util.convertDpToPixel(context, heightDP.toFloat())
        return Bitmap.createScaledBitmap(origin!!, width.toInt(), height.toInt(), false)
    }

    /**
     * Returns null when the stream can't be opened or decoded, or when rotation or scaling throws;
     * the default maxSize means no downscaling.
     */
    fun convertImageUriToBitmap(context: Context, uri: Uri, maxSize: Int = Int.MAX_VALUE): Bitmap? {
        val bitmap = try {
            context.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it)
            }
        } catch (e: Exception) {
            return null
        }

        return try {
            bitmap?.run {
                val scale = this.getScale(maxSize)
                val width = bitmap.width
                val height = bitmap.height

                // Rotation is set first and the scale is applied after it; because the scale is
                // uniform, this order does not change the output size.
                val matrix = Matrix().apply {
                    setRotate(this@MediaUtil.getRotation(context, uri).toFloat())
                    postScale(scale, scale)
                }
                return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            }
        } catch (e: Exception) {
            return null
        }
    }

    fun resizeBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val scale = bitmap.getScale(maxSize)
        val width = bitmap.width
        val height = bitmap.height

        val matrix = Matrix().apply {
            postScale(scale, scale)
        }

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

    /**
     * Only the three plain rotations are mapped; every other EXIF orientation, including mirrored
     * ones, and a null stream give 0.
     */
    private fun getRotation(context: Context, uri: Uri): Int {
        val input = context.contentResolver.openInputStream(uri) ?: return 0
        val ei: ExifInterface = input.use { ExifInterface(it) }

        val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                90
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                180
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                270
            }
            else -> 0
        }
    }

    /**
     * Example: 4000x3000 with maxSize 1000 gives 1000/4000 = 0.25, so the result is 1000x750.
     * Bitmaps already within maxSize, and any maxSize below 1, get a scale of 1, so images are
     * never enlarged.
     */
    private fun Bitmap.getScale(maxSize: Int): Float {
        val width = this.width
        val height = this.height

        if (maxSize < 1) return 1f
        if (width <= maxSize && height <= maxSize) {
            return 1f
        } else {
            return maxSize / Math.max(width, height).toFloat()
        }
    }
}
