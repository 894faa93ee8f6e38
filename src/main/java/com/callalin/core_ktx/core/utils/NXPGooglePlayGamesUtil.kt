package com.callalin.core_ktx.core.utils

import android.content.Context

/**
 * Google Play Games on PC: the app runs in its hosted environment (HPE), which lacks phone features.
 */
object NXPGooglePlayGamesUtil {
    private const val HPE_FEATURE = "com.google.android.play.feature.HPE_EXPERIENCE"

    fun isHpePlatform(context: Context): Boolean = context.packageManager.hasSystemFeature(HPE_FEATURE)
}
