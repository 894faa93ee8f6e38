/*
 * Resolves string keys to Android string resources by name, returning the key itself when the
 * context is not an Android Context or no string of that name exists in the app's package.
 */
package io.lorralor.sharedmodule.utils

import android.content.Context

object KmmStrings {
    fun format(context: Any?, strId: String, formatArgs: List<Any>) : String {
        val context = context as? Context
        if (context != null) {
            val resourceId = context
                .resources
                .getIdentifier(strId, "string", context.packageName)

            // getIdentifier returns 0 for an unknown name; the key is then returned as-is, so
            // formatArgs are not applied.
            return if (resourceId != 0) {
                context.resources.getString(resourceId, *formatArgs.toTypedArray())
            } else {
                strId
            }
        }
        else {
            return strId
        }
    }
    fun get(context: Any?, strId: String) : String {
        val context = context as? Context
        if (context != null) {
            val resourceId = context
                .resources
                .getIdentifier(strId, "string", context.packageName)

            return if (resourceId != 0) {
                context.getString(resourceId)
            } else {
                strId
            }
        }
        else {
            return strId
        }
    }

    /**
     * Each shortcut below is get with a fixed key.
     */
    fun ok(context: Any?) : String {
        return get(context, "common_text_ok")
    }

    fun unknown(context: Any?) : String {
        return get(context, "common_text_unknown")
    }

    fun cancel(context: Any?) : String {
        return get(context, "common_text_cancel")
    }

    fun confirm(context: Any?) : String {
        return get(context, "common_text_confirm")
    }
}
