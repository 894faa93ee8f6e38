package com.callalin.platform.ui.util

import android.content.Context
import android.util.TypedValue

object NUIThemeUtils {
    /**
     * The value of a theme attribute of the context (a colour's ARGB for a colour attribute); 0 when
     * the theme has none.
     */
    @JvmStatic
    @JvmOverloads
    fun getAttributeData(context: Context, attr: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int {
        context.theme.resolveAttribute(attr, typedValue, resolveRefs)
        return typedValue.data
    }
}
