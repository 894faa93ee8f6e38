/*
 * A LinearLayout that draws its own background as a GradientDrawable with rounded corners, a
 * stroke and a fill, optionally wrapped in a ripple, and that can swap its children for a centered
 * spinner while busy. The init block reads the XML attributes into the fields and calls
 * makeBGDrawable once. changeBGColorTo and changeBorderColorTo update those same fields and
 * rebuild the whole background, and the spinner, through makeBGDrawable. When attrs is null,
 * nothing is drawn or added until one of the change methods is called. The show and hide methods
 * post their view changes to the main looper, so the change happens later, not during the call.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util

/* Custom Button Layout with round corner shape */
open class MTKRoundCornerLayout(context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs) {

    var hasRipple = false
    var hasLoading = false
    var onlyTopRound = false
    /**
     * Corner radius in pixels, taken from a dimension resource in init; it stays 0 when there are
     * no attrs.
     */
    var cornerR = 0f
    /**
     * Stays null until init or changeBGColorTo sets it; while it is null, makeBGDrawable leaves
     * the fill unset.
     */
    var backgroundColor: Int? = null
    var borderColor: Int? = null
    var borderWidth = 0f
    var progressBar: ProgressBar? = null

    init {
        if(attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MTKRoundCornerLayout, 0, 0)

            hasRipple = typedArray.getBoolean(R.styleable.MTKRoundCornerLayout_mtk_add_ripple, false)
            hasLoading = typedArray.getBoolean(R.styleable.MTKRoundCornerLayout_mtk_add_loading, false)
            onlyTopRound = typedArray.getBoolean(R.styleable.MTKRoundCornerLayout_mtk_only_top_round, false)
            // The primary color is the default here, and makeBGDrawable compares against the same
            // color to pick the spinner tint.
            backgroundColor = typedArray.getColor(R.styleable.MTKRoundCornerLayout_mtk_background_color, resources.getColor(R.color.mtk_common_primaryColor))
            // Read as a plain float rather than a dimension, so the value is used directly as
            // pixels.
            borderWidth = typedArray.getFloat(R.styleable.MTKRoundCornerLayout_mtk_border_width, 0f)
            borderColor = typedArray.getColor(R.styleable.MTKRoundCornerLayout_mtk_border_color, resources.getColor(R.color.mtk_common_transparent))

            // set the corner radius
            val radius = typedArray.getResourceId(R.styleable.MTKRoundCornerLayout_mtk_corner_radius, R.dimen.corner3)
            // The attribute must reference a dimen resource, because it is read as a resource id;
            // getDimension then converts it to pixels, for example 3dp becomes 6px at density 2.
            cornerR = resources.getDimension(radius)

            typedArray.recycle()

            // borderColor was just set by getColor, so the !! cannot fail here.
            makeBGDrawable(borderColor!!, borderWidth)
        }
    }

    private fun makeBGDrawable(borderColor: Int, borderWidth: Float) {
        val drawable = GradientDrawable()
        // The float width is truncated, so 1.8 becomes a 1px stroke.
        drawable.setStroke(borderWidth.toInt(), borderColor)
        backgroundColor?.let { drawable.setColor(it) }
        // cornerRadii takes an x,y pair for each corner, so four cornerR values round only the two
        // top corners and the zeros leave the bottom corners square.
        if (onlyTopRound) {
            // Top left radius in px
            // Top right radius in px
            // Bottom right radius in px
            // Bottom left radius in px
            drawable.cornerRadii = floatArrayOf(
                cornerR, cornerR, cornerR, cornerR, 0f, 0f, 0f, 0f
            )
        } else {
            drawable.cornerRadius = cornerR
        }
        val rippleColor = ColorStateList.valueOf(resources.getColor(R.color.mtk_common_baseGrayColor))
        if(hasRipple) {
            // With a null mask, the ripple is clipped to the content drawable, so it follows the
            // rounded shape.
            val rippleDrawable = RippleDrawable(rippleColor, drawable, null)
            background = rippleDrawable
            isHapticFeedbackEnabled = true
        } else {
            background = drawable
        }

        if (hasLoading) {
            // only one spinner is kept in the layout
            val wasLoading = progressBar?.visibility == View.VISIBLE
            // Removes the previous spinner, so repeated rebuilds never stack several spinners.
            progressBar?.let { removeView(it) }
            progressBar = ProgressBar(context)

            // 24dp converted to pixels, for example 48px at density 2.
            val px = Util.convertDpToPixel(context, 24f).toInt()
            val params = LayoutParams(px, px)
            params.gravity = Gravity.CENTER
            // The light tint applies only when the fill is exactly the primary color; any other
            // value gets the base text tint.
            if(backgroundColor == resources.getColor(R.color.mtk_common_primaryColor)) {
                progressBar?.indeterminateTintList = ColorStateList.valueOf(resources.getColor(R.color.mtk_common_lightTextColor))
            } else {
                progressBar?.indeterminateTintList = ColorStateList.valueOf(resources.getColor(R.color.mtk_common_baseTextColor))
            }
            progressBar?.layoutParams = params
            progressBar?.visibility = if (wasLoading) View.VISIBLE else View.GONE
            this@MTKRoundCornerLayout.addView(progressBar)
        }
    }

    fun showLoadingIndicator() {
        if (this.hasLoading) {
            // This check runs on the calling thread before the post, so two quick calls can both
            // post, which only repeats the same changes.
            if(progressBar?.visibility != View.VISIBLE) {
                Handler(Looper.getMainLooper()).post {
                    // The loop also hides the spinner itself, since it is a child; setting the
                    // spinner visible after the loop is what makes it show.
                    for (i in 0 until this.childCount) {
                        getChildAt(i).visibility = View.GONE
                    }
                    this@MTKRoundCornerLayout.isEnabled = false
                    progressBar?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun hideLoadingIndicator() {
        if (this.hasLoading) {
            if(progressBar?.visibility != View.GONE) {
                Handler(Looper.getMainLooper()).post {
                    // Every child becomes visible, including any child that was GONE before
                    // loading began, and the spinner, which the next lines hide again.
                    for (i in 0 until this.childCount) {
                        getChildAt(i).visibility = View.VISIBLE
                    }
                    this@MTKRoundCornerLayout.isEnabled = true
                    progressBar?.visibility = View.GONE
                }
            }

        }
    }

    fun changeBGColorTo(color: Int) {
        backgroundColor = color
        // borderColor is null only when there were no attrs, and then a transparent border is
        // used.
        makeBGDrawable(borderColor ?: resources.getColor(R.color.mtk_common_transparent), borderWidth)
    }

    fun changeBorderColorTo(color: Int) {
        borderColor = color.run { color }
        // borderColor was just assigned a non-null Int, so the !! holds.
        makeBGDrawable(borderColor!!, borderWidth)
    }
}
