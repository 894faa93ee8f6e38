/*
 * Draws a divider drawable beneath each visible RecyclerView child, spanning the width inside the
 * parent's padding, as a decoration painted over the items.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class NUISimpleDivideDecorator(
    val context: Context,
    private val dividerResourceId: Int,
    private val useLastDivider: Boolean = true
) : RecyclerView.ItemDecoration() {

    private val mDivider by lazy {
        ContextCompat.getDrawable(context, dividerResourceId)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (mDivider == null) {
            return
        }

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount

        // With 5 children the loop covers indices 0 to 4, or 0 to 3 when useLastDivider is false
        // so the last visible child gets none; with no children the range is empty.
        for (i in 0..childCount - (if (useLastDivider) 1 else 2)) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin

            mDivider?.let {
                val bottom = top + it.intrinsicHeight
                it.setBounds(left, top, right, bottom)
                it.draw(canvas)
            }
        }
    }
}
