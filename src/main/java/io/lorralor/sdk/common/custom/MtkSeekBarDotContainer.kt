/*
 * Draws a row of seek-bar markers, one per step in range, spaced interval pixels apart starting at
 * startX. The marker at currentProgress uses the set color and the rest use a gray resource color.
 * In number mode every marker is a numeral. With hideNumber only the selected step shows a numeral
 * and the rest are dots. With isDot alone all markers are dots, the selected one colored. The
 * setters only store values, so a redraw needs draw or setCurrentProgress, both of which call
 * invalidate.
 */
package io.lorralor.sdk.common.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util

class MtkSeekBarDotContainer(context: Context, attrs: AttributeSet): View(context, attrs) {
    /**
     * Left x in pixels of marker 0; marker i is placed at startX + i * interval.
     */
    private var startX = 0
    private var interval = 0F
    private var color = 0
    /**
     * Dot diameter in pixels; dots fill the vertical band from dotSize to 2 * dotSize.
     */
    private var dotSize = 0
    /**
     * Index of the highlighted marker; -1 matches no loop index, so nothing is highlighted until a
     * progress is set.
     */
    private var currentProgress = -1
    /**
     * Number of markers drawn; zero or a negative value leaves the view empty.
     */
    private var range = 0
    private var hideNumber = false
    /**
     * When true, labels start at 0, otherwise at 1: marker 2 reads "2" or "3".
     */
    private var isZeroScale = false
    private var isDot = false

    private fun init() {
        currentProgress = -1
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = Paint()
        // dot mode; with hidden numbers only the selected number is drawn
        if (hideNumber || isDot) {
            for (i in 0 until range) {
                if (currentProgress == i) {
                    if (hideNumber) {
                        val text = if (isZeroScale) "$i" else "${(i + 1)}"
                        paint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                        paint.color = color
                        // 20dp converted to pixels and truncated to a whole pixel.
                        paint.textSize = Util.convertDpToPixel(context, 20F).toInt().toFloat()
                        val textRect = Rect()
                        paint.getTextBounds(text, 0, text.length, textRect)
                        // The measured height is used as the baseline y, so the numeral's top sits
                        // near the top of the view.
                        val textHeight = textRect.height()
                        val textWidth = textRect.width()
                        // Numerals start 2dp left of the marker x, and two-digit labels shift a
                        // further third of their width left; e.g. startX 10, interval 50, i 9, 2dp
                        // = 6px and width 30 give 10 - 6 + 450 - 10 = 444.
                        canvas.drawText(text, if (text.length > 1) {
                            (startX - Util.convertDpToPixel(context, 2F).toInt() + (i * interval) - (textWidth / 3))
                        } else {
                            (startX - Util.convertDpToPixel(context, 2F).toInt() + (i * interval))
                        }, textHeight.toFloat(), paint)
                    } else {
                        paint.color = color
                        paint.style = Paint.Style.FILL_AND_STROKE
                        // Oval bounds span x from startX + i * interval to that plus dotSize; e.g.
                        // startX 10, interval 50, dotSize 12, i 2 give x 110 to 122 and y 12 to
                        // 24.
                        canvas.drawOval(RectF(startX + i * interval,
                                dotSize.toFloat(),
                                (startX + i * interval + dotSize),
                                (dotSize * 2).toFloat()
                        ), paint)
                    }
                } else {
                    // Unselected steps are always gray dots in this mode, whatever color is set.
                    paint.color = context.resources.getColor(R.color.mtk_common_base2GrayColor)
                    paint.style = Paint.Style.FILL_AND_STROKE
                    canvas.drawOval(RectF(startX + i * interval,
                            dotSize.toFloat(),
                            (startX + i * interval + dotSize),
                            (dotSize * 2).toFloat()
                    ), paint)
                }
            }

        } else {
            // Number mode: every step gets a numeral, and selected and unselected steps differ
            // only in paint color.
            for (i in 0 until range) {
                if (currentProgress == i) {
                    val text = if (isZeroScale) "$i" else "${(i + 1)}"
                    paint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    paint.color = color
                    paint.textSize = Util.convertDpToPixel(context, 20F).toInt().toFloat()
                    val textRect = Rect()
                    paint.getTextBounds(text, 0, text.length, textRect)
                    val textHeight = textRect.height()
                    val textWidth = textRect.width()
                    canvas.drawText(
                        text, if (text.length > 1) {
                            // Same x rule as in dot mode, so numerals line up whichever mode is
                            // active.
                            startX - Util.convertDpToPixel(context, 2F).toInt() + (i * interval) - (textWidth / 3)
                        } else {
                            startX - Util.convertDpToPixel(context, 2F).toInt() + (i * interval)
                        }, textHeight.toFloat(), paint
                    )
                } else {
                    val text = if (isZeroScale) "$i" else "${(i + 1)}"
                    paint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    paint.color = context.resources.getColor(R.color.mtk_common_base2GrayColor)
                    paint.textSize = Util.convertDpToPixel(context, 20F).toInt().toFloat()
                    val textRect = Rect()
                    paint.getTextBounds(text, 0, text.length, textRect)
                    val textHeight = textRect.height()
                    val textWidth = textRect.width()
                    canvas.drawText(
                        text, if (text.length > 1) {
                            startX - Util.convertDpToPixel(context, 2F).toInt() + (i * interval) - (textWidth / 3)
                        } else {
                            (startX - Util.convertDpToPixel(context, 2F).toInt() + (i * interval))
                        }, textHeight.toFloat(), paint
                    )
                }
            }
        }
    }

    fun setIsDot(isDot: Boolean) {
        this.isDot = isDot
    }

    fun setColor(color: Int) {
        this.color = color
    }

    fun setStartX(startX: Int) {
        this.startX = startX
    }

    fun setInterval(interval: Float) {
        this.interval = interval
    }

    fun setDotSize(dotSize: Int) {
        this.dotSize = dotSize
    }

    fun setRange(range: Int) {
        this.range = range
    }

    fun setHideNumber(hideNumber: Boolean) {
        this.hideNumber = hideNumber
    }

    /**
     * Unlike the other setters, this one redraws at once, so call it after changing layout values.
     */
    fun setCurrentProgress(progress: Int) {
        currentProgress = progress
        invalidate()
    }

    fun setIsZeroScale(isZeroScale: Boolean) {
        this.isZeroScale = isZeroScale
    }

    /**
     * Lets callers redraw after the layout setters, which do not invalidate on their own.
     */
    fun draw() {
        invalidate()
    }

    companion object {
        private val TAG = "MtkSeekBarDotContainer"
    }
}
