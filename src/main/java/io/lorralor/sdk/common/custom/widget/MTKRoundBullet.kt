/*
 * Round numbered badge built on MTKRoundCornerLayout; setBullet sizes it, recolors its background
 * and sets its label.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import io.lorralor.sdk.common.databinding.MtkRoundBulletBinding

class MTKRoundBullet(context: Context, attrs: AttributeSet?): MTKRoundCornerLayout(context, attrs) {
    val binding = MtkRoundBulletBinding.inflate(LayoutInflater.from(context), this, true)

    var textView = binding.numLabel
    var bg = binding.bgLayout

    /**
     * Writes the same value to height and width, so the badge stays square; for example,
     * setWidth(24) gives 24 by 24 pixels.
     */
    fun setWidth(width: Int) {
        binding.root.layoutParams = binding.root.layoutParams.apply {
            this.height = width
            this.width = width
        }
    }

    fun setBullet(width: Int, bgColor: Int, num: String) {
        setWidth(width)
        bg.changeBGColorTo(bgColor)
        textView.text = num
    }
}
