package com.callalin.core_ktx.core.extensions

import android.content.res.Resources

/**
 * Density-independent pixels as pixels of this device's screen.
 */
fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density
