/*
 * Builds a horizontal row of scale labels, one per step, inside one of two containers that come
 * from the inflated binding. The constructor shows either the number container or the dot
 * container, depending on hideNumber. It then fills the shown container with equal-width holders,
 * each holding a centered TextView.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import io.lorralor.sdk.common.databinding.MtkRangeLabelBarBinding

class MTKRangeLabelBar(context: Context, hideNumber : Boolean, scale : Int, isZeroScale : Boolean): LinearLayout(context) {
    val binding: MtkRangeLabelBarBinding =
        MtkRangeLabelBarBinding.inflate(LayoutInflater.from(context), this, true)

    val holderLayoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
    val contentLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    var targetLayout : LinearLayout? = null
    var viewWidth = 0
    /**
     * Inside init the constructor parameter of the same name shadows this field, so the label text
     * is computed from the parameter.
     */
    var isZeroScale : Boolean = false

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        this.isZeroScale = isZeroScale
        if(!hideNumber) {
            with(binding) {
                numLayout.visibility = View.VISIBLE
                targetLayout = numLayout
            }
        } else {
            with(binding) {
                dotLayout.visibility = View.VISIBLE
                targetLayout = dotLayout
            }
        }

        var holderLayout: LinearLayout
        var contentLabel: TextView
        // Width 0 with weight 1 gives every holder an equal share of the row; this one params
        // object is reused by all holders.
        holderLayoutParams.weight = 1f

        // With scale 5, labels read 0 to 4 when isZeroScale is set and 1 to 5 otherwise; a scale
        // of 0 or below adds no labels.
        for(i in 1..scale) {
            holderLayout = LinearLayout(context)
            holderLayout.layoutParams = holderLayoutParams

            contentLabel = TextView(context)
            contentLabel.layoutParams = contentLayoutParams
            contentLabel.textAlignment = TEXT_ALIGNMENT_CENTER
            val text = if (isZeroScale) {
                i-1
            } else {
                i
            }
            contentLabel.text = text.toString()
            holderLayout.addView(contentLabel)

            targetLayout?.addView(holderLayout)
        }
    }
}
