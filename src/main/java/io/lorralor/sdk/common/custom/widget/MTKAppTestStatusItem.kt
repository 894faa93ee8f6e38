/*
 * A titled row with a colored detail text. The three properties read and write the inflated views
 * directly, so the row keeps no separate state. Layout attributes supply the initial values, with
 * fixed fallbacks when they are absent.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.databinding.MtkApptestStatusItemBinding

class MTKAppTestStatusItem: LinearLayout {

    var title: String
        get() = binding.apptestStatusTitle.text.toString()
        set(title) { binding.apptestStatusTitle.text = title }
    var detail: String
        get() = binding.apptestStatusDetail.text.toString()
        set(detail) { binding.apptestStatusDetail.text = detail }
    var detailColor: Int
        get() = binding.apptestStatusDetail.currentTextColor
        set(detailColor) { binding.apptestStatusDetail.setTextColor(detailColor) }

    /**
     * Property initializers run before the constructor body, so binding is ready when the body
     * assigns title, detail and detailColor.
     */
    private val binding: MtkApptestStatusItemBinding = MtkApptestStatusItemBinding.inflate(LayoutInflater.from(context), this, true)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        context.obtainStyledAttributes(attrs, R.styleable.MTKAppTestStatusItem).run {
            try {
                title = getString(R.styleable.MTKAppTestStatusItem_mtk_status_title) ?: "Completed"
                detail = getString(R.styleable.MTKAppTestStatusItem_mtk_status_detail) ?: "10 minutes"
                // A missing color attribute falls back to the library's primary color; the typed
                // array is recycled in finally even if a lookup throws.
                detailColor = getColor(R.styleable.MTKAppTestStatusItem_mtk_status_color, ContextCompat.getColor(context, R.color.mtk_common_primaryColor))
            } finally {
                recycle()
            }
        }
    }

}
