package com.callalin.core_ktx.core.utils

import android.content.Context

/**
 * Google Play Games on PC: the app runs there when the device says it has the HPE feature.
 */
object NXPGooglePlayGamesUtil {
    private const val HPE_FEATURE = "com.google.android.play.feature.HPE_EXPERIENCE"

    @JvmStatic
    fun isHpePlatform(context: Context): Boolean = context.packageManager.hasSystemFeature(HPE_FEATURE)
}
