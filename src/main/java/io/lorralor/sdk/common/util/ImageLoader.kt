/*
 * ImageLoader is the common interface for loading an image URL into an ImageView. Its companion
 * picks an implementation by checking which image library is on the classpath. The check runs
 * once, when the companion is initialized, and get builds a new loader on every call.
 */
package io.lorralor.sdk.common.util

import android.content.Context
import android.widget.ImageView
import io.lorralor.sdk.common.util.imageLoader.DummyLoader
import io.lorralor.sdk.common.util.imageLoader.GlideLoader
import io.lorralor.sdk.common.util.imageLoader.UILLoader

interface ImageLoader {

    companion object {

        private enum class LoaderType {
            UIL, GLIDE, NONE
        }

        /**
         * Glide wins when both libraries are present; when neither is found, get returns
         * DummyLoader.
         */
        private val loaderType = when {
            isClassAvailable("com.bumptech.glide.Glide") -> LoaderType.GLIDE
            isClassAvailable("com.nostra13.universalimageloader.core.ImageLoader") -> LoaderType.UIL
            else -> LoaderType.NONE
        }

        /**
         * Catching Throwable covers ClassNotFoundException as well as linkage errors raised while
         * the class loads.
         */
        private fun isClassAvailable(className: String): Boolean {
            return try {
                Class.forName(className)
                true
            } catch (thr: Throwable) {
                false
            }
        }

        fun get(context: Context): ImageLoader {
            return when (loaderType) {
                LoaderType.GLIDE -> GlideLoader(context)
                LoaderType.UIL -> UILLoader(context)
                else -> DummyLoader(context)
            }
        }
    }

    fun load(url: String?, imageView: ImageView, onStarted: () -> Unit = {}, onComplete: () -> Unit = {}, onFailed: () -> Unit = {})

    /**
     * Delegates to the full overload, leaving all three callbacks as no-ops.
     */
    fun load(url: String?, imageView: ImageView) {
        load(url, imageView, onComplete = {})
    }
}
