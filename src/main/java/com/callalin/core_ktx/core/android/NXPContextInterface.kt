package com.callalin.core_ktx.core.android

import android.content.Context

/**
 * Hands out the contexts that configs read from; NXPApplicationManager is the app's one.
 */
interface NXPContextInterface {
    val applicationContext: Context?
    val baseContext: Context?
}
