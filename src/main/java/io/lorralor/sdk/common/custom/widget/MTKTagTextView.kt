/*
 * Draws a text view as a filled, rounded tag. The fill color and corner radius are read from XML
 * attributes and set as a GradientDrawable background.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.lorralor.sdk.common.R

internal class MTKTagTextView(
    context: Context,
    attrs: AttributeSet?
): AppCompatTextView(context, attrs) {

    /**
     * Styling happens only when attrs is non-null; a view built without attributes keeps the
     * default background and padding.
     */
    init {
        attrs?.let {
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.MTKTagTextView, 0, 0)
            // The color defaults to the separator color resource. The radius attribute holds a
            // dimension resource id, which defaults to corner5 and is then resolved to pixels.
            val backgroundColor = typedArray.getColor(R.styleable.MTKTagTextView_mtk_tag_tv_background_color, resources.getColor(R.color.mtk_common_baseSeperator))
            val cornerRadius = resources.getDimension(
                typedArray.getResourceId(R.styleable.MTKTagTextView_mtk_tag_tv_corner_radius, R.dimen.corner5))
            typedArray.recycle()

            // Padding 설정
            setPadding(20, 6, 20, 6)

            // Background 설정
            drawbBackground(backgroundColor, cornerRadius)
        }
    }

    /**
     * A null radius gives square corners and a null color gives red, though init always passes
     * non-null values.
     */
    private fun drawbBackground(backgroundColor: Int?, cornerRadius: Float?) {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = cornerRadius ?: 0f
        drawable.setColor(backgroundColor ?: Color.RED)
        background = drawable
    }
}
