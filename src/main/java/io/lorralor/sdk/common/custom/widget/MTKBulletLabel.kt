/*
 * Inflates a bullet-row layout into itself and keeps its text view, which setLabel writes to; if
 * that view is not found, label stays null and setLabel does nothing.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import io.lorralor.sdk.common.R

class MTKBulletLabel: LinearLayout {

    var label: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.mtk_bullet_label, this)
        label = findViewById(R.id.lorralor_patch_label)
    }

    fun setLabel(text: String) {
        label?.text = text
    }

}
