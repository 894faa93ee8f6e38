/*
 * Shows a profile area as exactly one of three children: a text label, an image or a group icon.
 * Each public method makes its chosen view visible and sets the other two to GONE, so the last
 * call decides what appears.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import io.lorralor.sdk.common.R

class MTKProfileImageLayout(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {

    var imageView: ImageView? = null
    var textView: TextView? = null
    var groupIconView: ImageView? = null

    init {
        inflate(context, R.layout.mtk_chat_profile_image_view, this)
        // Lookups run right after inflating into this layout; a missing id leaves the field null,
        // and the ?.let calls then skip it.
        imageView = findViewById(R.id.image_view)
        textView = findViewById(R.id.text_view)
        groupIconView = findViewById(R.id.group_image_view)
    }

    fun setTextViewString(string: String) {
        textView?.let {
            it.visibility = View.VISIBLE
            it.text = string
        }
        imageView?.let {
            it.visibility = View.GONE
        }
        groupIconView?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * Clears any color filter before showing the image, so a tint set elsewhere does not carry
     * over.
     */
    fun showImage() {
        imageView?.let {
            it.clearColorFilter()
        }
        imageView?.let {
            it.visibility = View.VISIBLE
        }
        textView?.let {
            it.visibility = View.GONE
        }
        groupIconView?.let {
            it.visibility = View.GONE
        }
    }

    fun showGroupIcon() {
        imageView?.let {
            it.clearColorFilter()
        }
        imageView?.let {
            it.visibility = View.GONE
        }
        textView?.let {
            it.visibility = View.GONE
        }
        groupIconView?.let {
            it.visibility = View.VISIBLE
        }
    }

}
