/*
 * Turns an image Uri into a File, and a File into a downscaled JPEG as bytes or Base64 text.
 * uriToFile resolves the on-disk path through MediaStore or from the Uri path itself. fileToString
 * delegates to fileToByteArray, which decodes the image, shrinks its longer side to at most 720
 * pixels and compresses it. Decode and encode failures end in an empty string or null.
 */
package com.callalin.core_ktx.core.utils

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

internal object NXPFileUtil {
    /**
     * 파일변환(Uri를 전달받아 file로 변환)
     *
     * @param context 앱 context.
     * @param uri  이미지의 uri
     * @return File Image File
     */
    fun uriToFile(context: Context, uri: Uri): File {
        var filePath = ""
        // A path with a colon is split on ":" after trailing empty pieces are dropped, and the
        // second piece is used as the MediaStore image _ID to look up the DATA column in external
        // images.
        if (uri.path!!.contains(":")) {
            val tokens = uri.path!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val file_id = tokens[1]
            val column = arrayOf(MediaStore.Images.Media.DATA)
            val sel = MediaStore.Images.Media._ID + "=?"
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                column, sel, arrayOf(file_id), null
            )
            // When no row matches, filePath stays empty and the result is File("").
            val columnIndex = cursor!!.getColumnIndex(column[0])
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex)
            }
            cursor.close()
        } else {
            val column = arrayOf(MediaStore.Images.Media.DATA)
            // A content Uri is queried directly for its DATA column; any other scheme returns at
            // once with the Uri's own path, or an empty path when that is null.
            val cursor: Cursor = if (uri.scheme.equals("content", ignoreCase = true)) {
                context.contentResolver.query(uri, column, null, null, null) as Cursor
            } else {
                uri.path?.let {
                    filePath = it
                }
                return File(filePath)
            }
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            cursor.close()
        }
        return File(filePath)
    }

    /**
     * File image를 전달받아 Base64인코딩된 문자열로 반환.
     *
     * @param file File image file
     * @return String Base64 Encoding Strig
     */
    fun fileToString(file: File): String {
        // Returns "" when the file is missing, cannot be decoded, or encoding throws; NO_WRAP
        // keeps the Base64 text on one line.
        var outStr = ""
        fileToByteArray(file)?.let { byteArray ->
            try {
                outStr = Base64.encodeToString(byteArray, Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return outStr
    }

    /**
     * File image를 전달받아 최대사이즈 압축처리후 ByteArray로 반환
     *
     * @param file File image file
     * @return ByteArray압축한 이미지의 바이트코드
     */
    fun fileToByteArray(file: File?): ByteArray? {
        // Null for a null or missing file, and also when decodeFile yields no bitmap.
        return if (file != null && file.exists()) {
            var bitmap: Bitmap? = null
            try {
                bitmap = BitmapFactory.decodeFile(file.path)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bitmap?.let {
                var bitmapWidth = it.width
                var bitmapHeight = it.height
                val bitmapQuality = 100
                val maxSize = 720
                // Only the longer side is capped at 720 and the other side keeps the ratio:
                // 1920x1080 gives ratio 0.375 and 720x405; 1000x1000 takes the else branch and
                // gives 720x720; 600x400 is left unchanged.
                if (bitmapWidth > bitmapHeight) {
                    if (maxSize < bitmapWidth) {
                        val ratio = maxSize.toFloat() / bitmapWidth
                        bitmapWidth = maxSize
                        bitmapHeight = (bitmapHeight * ratio).toInt()
                    }
                } else {
                    if (maxSize < bitmapHeight) {
                        val ratio = maxSize.toFloat() / bitmapHeight
                        bitmapHeight = maxSize
                        bitmapWidth = (bitmapWidth * ratio).toInt()
                    }
                }
                var resizedBitmap: Bitmap? = null
                try {
                    resizedBitmap = Bitmap.createScaledBitmap(it, bitmapWidth, bitmapHeight, true)
                    val baos = ByteArrayOutputStream()
                    resizedBitmap!!.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, baos)
                    baos.toByteArray()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } finally {
                    // toByteArray has already copied the JPEG bytes, so recycling both bitmaps
                    // here does not affect the returned array.
                    it.recycle()
                    resizedBitmap?.recycle()
                }
            }
        } else {
            null
        }
    }
}
