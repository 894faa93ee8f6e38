/*
 * Builds a survey range slider: a SeekBar above a row of equal-width cells that show either
 * numbers or dots, one per scale step, with up to three text labels. initWithQuestion must run
 * first to fill the row and set the bar's range. setProgress then moves the bar and highlights the
 * matching cell, and setCallBack forwards bar changes. onMeasure records the width that onDraw
 * uses to pad the bar so its stops line up with the cell centres.
 */
package io.lorralor.sdk.sectionsurvey.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.sectionsurvey.databinding.MtkRangeSeekerBarLayoutBinding
import io.lorralor.sharedmodule.model.KmmQuestion

import kotlin.math.min

class MTKRangeSeekBarLayout(context: Context, attributeSet: AttributeSet): LinearLayout(context, attributeSet) {
    val binding = MtkRangeSeekerBarLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    var scale: Int = 0
    var hideNumber: Boolean = false
    var isZeroScale: Boolean = false
    private var viewWidth = 0
    /**
     * Every cell shares this one params object, and initWithQuestion sets its weight to 1 so all
     * cells split the row width equally.
     */
    private val holderLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
    private val contentLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    var targetLayout: LinearLayout? = null

    init {
        // LinearLayout skips onDraw unless this is cleared, and the padding step in onDraw depends
        // on it running.
        setWillNotDraw(false)
    }

    fun initWithQuestion(question: KmmQuestion) {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams = params

        // When rule values are missing, the slider falls back to five steps, numbered from 1, with
        // numbers shown.
        scale = question.rangeRule?.scale ?: 5
        isZeroScale = question.rangeRule?.isZeroScale ?: false
        hideNumber = question.rangeRule?.hideNumber ?: false

        if(!hideNumber){
            binding.numLayout.visibility = View.VISIBLE
            targetLayout = binding.numLayout
        }else{
            binding.dotLayout.visibility = View.VISIBLE
            targetLayout = binding.dotLayout
        }
        // Clearing first keeps a repeated call from appending a second set of cells.
        targetLayout?.removeAllViews()
        holderLayoutParams.weight = 1f

        for (idx in 0..<scale) {
            val holderView = LinearLayout(context)
            holderView.layoutParams = holderLayoutParams

            if(hideNumber) {
                holderView.gravity = Gravity.CENTER
                val dotView = View(context)
                val size = Util.convertDpToPixel(context, 8f).toInt()
                dotView.layoutParams = LinearLayout.LayoutParams(size, size)
                dotView.background = ContextCompat.getDrawable(context, R.drawable.bg_dot_togglable)
                dotView.isEnabled = false
                holderView.addView(dotView)
            }else{
                val numView = TextView(context)
                numView.layoutParams = contentLayoutParams
                numView.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                numView.textSize = 16f
                // For scale 5 the cells read 1 to 5, or 0 to 4 when isZeroScale is set; either
                // way, the cell at index i matches progress i.
                numView.text = if(isZeroScale) "${idx}" else "${idx + 1}"
                numView.setTextColor(context.resources.getColor(io.lorralor.sdk.common.R.color.mtk_common_base2TextColor))
                holderView.addView(numView)
            }
            targetLayout?.addView(holderView)
        }

        // Only the first three labels are used, as low, middle and high; any extra labels are
        // ignored.
        question.rangeRule?.localizedLabels_2?.forEachIndexed { index, string ->
            when(index) {
                0 -> binding.lowLabel.text = string
                1 -> binding.middleLabel.text = string
                2 -> binding.highLabel.text = string
            }
        }
        // A max of scale - 1 gives one progress value per cell; for example, scale 5 gives 0 to 4.
        binding.seekBar.max = scale - 1
        binding.seekBar.progress = 0

        invalidate()
    }

    /**
     * Moves the bar and highlights the cell whose index equals progress; a value outside 0 to
     * childCount - 1 highlights no cell. Before initWithQuestion, targetLayout is null, so only
     * the bar moves. The casts rely on each cell holding its dot or number as child 0.
     */
    fun setProgress(progress: Int) {
        binding.seekBar.progress = progress
        targetLayout?.let { targetLayout ->
            if(hideNumber) {
                for (iIndex in 0..<targetLayout.childCount) {
                    val holderLayout = targetLayout.getChildAt(iIndex) as LinearLayout
                    val dotView = holderLayout.getChildAt(0) as View
                    dotView.isEnabled = iIndex == progress
                }
            }else {
                for (iIndex in 0..<targetLayout.childCount) {
                    val holderLayout = targetLayout.getChildAt(iIndex) as LinearLayout
                    val numView = holderLayout.getChildAt(0) as TextView
                    if (iIndex == progress) {
                        numView.setTypeface(null, Typeface.BOLD)
                        numView.setTextColor(context.resources.getColor(io.lorralor.sdk.common.R.color.mtk_common_primaryColor))
                    } else {
                        numView.setTypeface(null, Typeface.NORMAL)
                        numView.setTextColor(context.resources.getColor(io.lorralor.sdk.common.R.color.mtk_common_base2TextColor))
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier listener. fromUser is not checked, so changes made through setProgress
     * are forwarded too whenever they change the value.
     */
    fun setCallBack(callback: (seekBar: SeekBar?, progress: Int) -> Unit) {
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                callback(seekBar, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun onDraw(canvas: Canvas) {
        // Each cell spans viewWidth / scale. Padding the bar by half a cell minus a 14dp thumb
        // allowance centres its stops over the cells; for example, width 1000, scale 5 and density
        // 2 give a 200px cell and 100 - 28 = 72px of padding per side.
        val sectionWidth = viewWidth / scale
        val thumbOffset = Util.convertDpToPixel(context, 14f)
        binding.seekerBarContainer.setPadding((sectionWidth / 2) - thumbOffset.toInt(), 0, (sectionWidth / 2) - thumbOffset.toInt(), 0)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // These defaults apply when the parent sets no limit (UNSPECIFIED). Under AT_MOST they act
        // as caps, so a 1080px limit still yields a 500px width.
        var finalWidth = 500
        var finalHeight = 450

        // Lets LinearLayout measure the children before this view's own size is overridden below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthSpecSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecSize: Int = MeasureSpec.getSize(heightMeasureSpec)
        val widthSpecMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        when (widthSpecMode) {
            MeasureSpec.AT_MOST -> {
                finalWidth = min(finalWidth, widthSpecSize)
            }
            MeasureSpec.EXACTLY -> {
                finalWidth = widthSpecSize
            }
        }
        // Kept for onDraw, which derives the cell width from it.
        viewWidth = finalWidth
        when (heightSpecMode) {
            MeasureSpec.AT_MOST -> {
                finalHeight = min(finalHeight, heightSpecSize)
            }
            MeasureSpec.EXACTLY -> {
                finalHeight = heightSpecSize
            }
        }
        setMeasuredDimension(viewWidth, finalHeight)
    }
}
