package io.lorralor.sdk.common.util.imageLoader

import android.content.Context
import android.widget.ImageView

import io.lorralor.sdk.common.util.ImageLoader

/**
 * Used when neither Glide nor Universal Image Loader is present: nothing is loaded, and each
 * request reports that it started and failed.
 */
class DummyLoader(private val context: Context): ImageLoader {
    override fun load(url: String?, imageView: ImageView, onStarted: () -> Unit, onComplete: () -> Unit, onFailed: () -> Unit) {
        onStarted.invoke()
        onFailed.invoke()
    }
}
