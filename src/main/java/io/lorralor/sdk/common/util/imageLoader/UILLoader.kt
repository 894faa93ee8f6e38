/*
 * Shows a URL's image through the Universal Image Loader singleton. The first load from any
 * UILLoader initializes that singleton with default settings from the application context, and
 * later loads reuse it.
 */
package io.lorralor.sdk.common.util.imageLoader

import android.content.Context
import android.widget.ImageView

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

import io.lorralor.sdk.common.util.ImageLoader

/**
 * Loads through Universal Image Loader, set up with its defaults on first use.
 */
class UILLoader(private val context: Context): ImageLoader {
    override fun load(url: String?, imageView: ImageView, onStarted: () -> Unit, onComplete: () -> Unit, onFailed: () -> Unit) {
        val loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance()
        if (!loader.isInited) loader.init(ImageLoaderConfiguration.createDefault(context.applicationContext))
        // UILLoadListener takes the callbacks in the order started, failed, complete.
        loader.displayImage(url, imageView, UILLoadListener(onStarted, onFailed, onComplete))
    }
}
