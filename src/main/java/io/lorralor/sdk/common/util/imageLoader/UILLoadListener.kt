/*
 * Turns Universal Image Loader's ImageLoadingListener events into three plain callbacks, dropping
 * the URI, view, bitmap and fail reason so callers need no library types.
 */
package io.lorralor.sdk.common.util.imageLoader

import android.graphics.Bitmap
import android.view.View

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

class UILLoadListener(private val onStarted: () -> Unit, private val onFailed: () -> Unit, private val onComplete: () -> Unit): ImageLoadingListener {
    override fun onLoadingStarted(imageUri: String?, view: View?) {
        onStarted.invoke()
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        onFailed.invoke()
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        onComplete.invoke()
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {
        // Cancellation is reported through onFailed, so callers cannot tell it apart from a
        // failure.
        onFailed.invoke()
    }
}
