/*
 * Wraps an ImageButton and a ProgressBar, inflated from a layout, and shows the spinner in place
 * of the icon while busy. src keeps the icon so that hideLoadingSpinner can restore it after
 * showLoadingSpinner has cleared it. Every visual update is posted to the main looper. Click
 * listeners and the enabled state are forwarded to the inner button.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.lorralor.sdk.common.R

class MTKRoundImageButton(context: Context, attrs: AttributeSet?)
    : ConstraintLayout(context, attrs) {

    var button: ImageButton? = null
    var progressBar: ProgressBar? = null
    var src: Drawable? = null

    init {
        // Inflating with this as the root attaches the children, so the findViewById calls below
        // can find them.
        View.inflate(context, R.layout.mtk_image_button_layout, this)

        button = findViewById(R.id.image_button)
        progressBar = findViewById(R.id.loading_spinner)

        if(attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MTKRoundImageButton, 0, 0)
            // Falls back to a default icon when the attribute is missing; with no attrs, src stays
            // null and hideLoadingSpinner leaves the button without an icon.
            src = typedArray.getDrawable(R.styleable.MTKRoundImageButton_mtk_src) ?: ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_add_comment_24)
            button?.setImageDrawable(src)
            typedArray.recycle()
        }
    }

    fun showLoadingSpinner() {
        Handler(Looper.getMainLooper()).post {
            button?.setImageDrawable(null)
            progressBar?.visibility = View.VISIBLE
            button?.isEnabled = false
        }
    }

    fun hideLoadingSpinner() {
        Handler(Looper.getMainLooper()).post {
            button?.setImageDrawable(src)
            progressBar?.visibility = View.GONE
            button?.isEnabled = true
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // The ImageButton is clickable and takes taps on its own area, so the same listener is set
        // on both views.
        button?.setOnClickListener(l)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The outer view changes at once, but the inner button changes later; show and hide also
        // post enabled changes, so the last posted change wins.
        Handler(Looper.getMainLooper()).post {
            button?.isEnabled = enabled
        }
    }
}
