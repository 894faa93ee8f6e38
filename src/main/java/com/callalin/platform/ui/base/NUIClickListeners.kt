package com.callalin.platform.ui.base

import android.view.View

/**
 * Sets a click listener that swallows the clicks that follow one closely (NUIClickListener).
 */
fun View.setOnSwallowClickListener(listener: (View) -> Unit) {
    setOnClickListener(object : NUIClickListener() {
        override fun onSwallowClick(v: View) = listener(v)
    })
}
