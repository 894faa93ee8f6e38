/*
 * Loads an image from a URI into the inner image view through ImageLoader, showing a progress
 * indicator while it loads. The loader callbacks post their view changes through
 * Util.runOnMainThread. On success the view can resize to the image's own proportions, and on
 * success or failure a tap opens the photo by its URI.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import io.lorralor.sdk.common.databinding.MtkAttachedImageViewBinding
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.Util

/**
 * Images with aspect ratio
 * */
open class MTKAttachedImageView: ConstraintLayout {

    private val binding: MtkAttachedImageViewBinding = MtkAttachedImageViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val progressCircular get() = binding.progressCircular
    private val imageView get() = binding.imageView

    private val imageLoader = ImageLoader.get(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun loadImageFrom(uri: String?, showAsAspectRatio: Boolean) {
        // Null or blank URIs leave the view untouched, including its visibility.
        if(uri.isNullOrBlank()) return
        visibility = View.VISIBLE
        imageLoader.load(uri, imageView, { onLoadingStarted() }, { onLoadingComplete(showAsAspectRatio, uri) }, { onLoadingFailed(uri) })
    }

    private fun onLoadingStarted() {
        Util.runOnMainThread {
            progressCircular.visibility = View.VISIBLE
            progressCircular.show()
        }
    }

    private fun onLoadingComplete(showAsAspectRatio: Boolean, uri: String) {
        Util.runOnMainThread {
            progressCircular.hide()
            if(showAsAspectRatio) {
                imageView.drawable?.let {
                    val ratio = "${it.intrinsicWidth}:${it.intrinsicHeight}"
                    val param = imageView.layoutParams as ConstraintLayout.LayoutParams
                    // Height 0 with a dimension ratio lets ConstraintLayout derive the height from
                    // the width; an 800x600 drawable gives "800:600". With no drawable the layout
                    // params stay as they were.
                    param.height = 0
                    param.dimensionRatio = ratio
                    imageView.layoutParams = param
                }
            }
        }
        addInteractions(uri)
    }

    private fun onLoadingFailed(uri: String) {
        Util.runOnMainThread {
            progressCircular.hide()
        }
        // Failure still attaches the tap handler, so the photo viewer is offered for the URI even
        // when the inline load failed.
        addInteractions(uri)
    }

    private fun addInteractions(uri: String?) {
        uri?:return
        imageView.setOnClickListener {
            Util.addHaptic(it)
            Util.showPhoto(context, uri)
        }
    }
}
