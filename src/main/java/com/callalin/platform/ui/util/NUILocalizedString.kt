/*
 * Looks up a string resource in a given locale without changing the context's own configuration.
 * It builds a separate Resources over the context's assets, using a locale-only Configuration and
 * the default display's metrics.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager
import java.util.Locale

object NUILocalizedString {
    fun getText(context: Context, localeCode: String?, strResourceID: Int): String {
        if (strResourceID == 0) {
            return ""
        }

        val localeCodeTmp = if (localeCode.isNullOrEmpty()) {
            Locale.getDefault().toString()
        } else {
            localeCode
        }

        val configuration = Configuration()
        // A code like ko_KR becomes language ko and country KR, taking just the first two parts;
        // one without an underscore, like en, is a language only.
        if (localeCodeTmp.contains("_")) {
            val split = localeCodeTmp.split("_").dropLastWhile { it.isEmpty() }
            configuration.locale = Locale(split[0], split[1])
        } else {
            configuration.locale = Locale(localeCodeTmp)
        }

        val dm = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay?.getMetrics(dm)

        val resources = Resources(context.assets, dm, configuration)
        val localizedText = resources.getString(strResourceID)

        // Rebuilds resources on the shared assets with the context's own configuration
        Resources(context.assets, dm, context.resources.configuration)

        return localizedText
    }
}
