/*
 * Indeterminate progress spinner whose drawable is chosen from a size attribute, a video flag and
 * the current platform. Attributes are read once in init, and setUpProgressBar sets the
 * indeterminate drawable from them.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util

class MTKProgressBarRound(context: Context, attrs: AttributeSet): ProgressBar(context, attrs) {

    companion object {
        const val PB_SIZE_SMALL = 0
        const val PB_SIZE_LARGE = 1
    }

    /**
     * Read from mtk_progress_bar_size with default 0, so an unset attribute means PB_SIZE_SMALL.
     */
    var size: Int? = null
    /**
     * Changes the drawable only when size is PB_SIZE_LARGE.
     */
    var isVideoPurpose: Boolean = false

    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MTKProgressBarRound,
            0,
            0
        )
        try {
            size = typedArray.getInteger(R.styleable.MTKProgressBarRound_mtk_progress_bar_size, 0)
            isVideoPurpose = typedArray.getBoolean(R.styleable.MTKProgressBarRound_mtk_progress_bar_purpose, false)
            setUpProgressBar()
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Later changes to size or isVideoPurpose take effect only when this is called again. Example:
     * size 1 with isVideoPurpose true gives the large video drawable, while size 7 falls to else
     * and gives the small one.
     */
    fun setUpProgressBar() {
        // A match on Util.currentPlatfrom selects the nf_ drawable set; every other value uses the
        // mtk_ set.
        val drawable = if (Util.currentPlatfrom == "nexon") {
            when (size) {
                PB_SIZE_LARGE -> {
                    if (isVideoPurpose) {
                        resources.getDrawable(R.drawable.nf_loading_large_video, context.theme)
                    } else {
                        resources.getDrawable(R.drawable.nf_loading_large, context.theme)
                    }

                }
                PB_SIZE_SMALL -> resources.getDrawable(R.drawable.nf_loading_small, context.theme)
                else -> resources.getDrawable(R.drawable.nf_loading_small, context.theme)
            }

        } else {
            when (size) {
                PB_SIZE_LARGE -> {
                    if (isVideoPurpose) {
                        resources.getDrawable(R.drawable.mtk_loading_large_video, context.theme)
                    } else {
                        resources.getDrawable(R.drawable.mtk_loading_large, context.theme)
                    }
                }

                PB_SIZE_SMALL -> resources.getDrawable(R.drawable.mtk_loading_small, context.theme)
                else -> resources.getDrawable(R.drawable.mtk_loading_small, context.theme)
            }
        }
        indeterminateDrawable = drawable
    }
}
