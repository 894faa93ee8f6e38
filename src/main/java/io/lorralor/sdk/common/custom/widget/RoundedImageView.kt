/*
 * Clips an image view to a rounded rectangle in two ways: an outline provider with clipToOutline,
 * and a path clip applied in onDraw. Both read the current radius when they run, so the value from
 * XML, or one set later, reaches both.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import io.lorralor.sdk.common.R

internal class RoundedImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /**
     * Setting the same value returns early; a new value reinstalls the outline provider. onDraw
     * picks up the new radius on its next pass.
     */
    var cornerRadius: Float
        get() = mCornerRadius
        set(value) {
            if (mCornerRadius == value) {
                return
            }
            mCornerRadius = value
            checkOutlineProvider()
        }
    private var mCornerRadius: Float = 0f
    private val path: Path
    private val rectF: RectF

    init {
        // The provider is installed before the radius is read from attributes. This is fine
        // because getOutline reads mCornerRadius only when the outline is computed.
        checkOutlineProvider()

        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, 0, 0)
        mCornerRadius = typedArray.getDimension(R.styleable.RoundedImageView_cornerRadius, 0f)
        typedArray.recycle()

        path = Path()
        rectF = RectF()
    }

    private fun checkOutlineProvider() {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                // The outline covers the whole view, from (0,0) to its width and height, with the
                // current radius on every corner.
                outline?.setRoundRect(0, 0, view!!.width, view.height, mCornerRadius)
            }
        }
        clipToOutline = true
    }

    /**
     * path and rectF are reused on every draw. For example, a 200×100 view with radius 16 is
     * clipped to a 200×100 rectangle with 16-pixel corners before the image is drawn.
     */
    override fun onDraw(canvas: Canvas) {
        path.reset()
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
