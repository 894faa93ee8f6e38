/*
 * Serves files from one directory to a WebView as a WebViewAssetLoader path handler: handle joins
 * the requested path to the directory, opens that file as a stream and guesses its MIME type from
 * the path name, falling back to text/plain.
 */
package kr.co.callalin.npaccount.eve

import android.webkit.WebResourceResponse

import androidx.webkit.WebViewAssetLoader

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URLConnection

@ExcludeFromDocs
class ExternalStoragePathHandler(private val directory: File?) : WebViewAssetLoader.PathHandler {

    override fun handle(path: String): WebResourceResponse {
        var stream: InputStream? = null
        try {
            if (directory != null) {
                val directoryPath = directory.canonicalPath
                // Canonical paths resolve segments such as .., so a request like ../x ends up
                // outside the directory and fails the prefix check below.
                val externalFilePath = File(directoryPath, path).canonicalPath
                // 디렉터리 밖의 파일은 제공하지 않는다.
                if (externalFilePath.startsWith(directoryPath + File.separator)) {
                    stream = FileInputStream(externalFilePath)

                    val availableEncoding = URLConnection.guessContentTypeFromName(path) ?: "text/plain"
                    return WebResourceResponse(availableEncoding, null, stream)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return WebResourceResponse(null, null, null)
    }
}
