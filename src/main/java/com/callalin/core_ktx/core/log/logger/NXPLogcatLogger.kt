/*
 * Serializes a map to single-line JSON text via JSONObject.
 */
package com.callalin.core_ktx.core.log.logger

import android.util.Log
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import org.json.JSONObject

private fun <K, V> Map<K, V>.toPrettyJsonString(): String {
    return JSONObject(this).toString()
}

/**
 * Writes ToyLog's lines to logcat under the tag "ToyLog", each prefixed with its category.
 * detailed tells ToyLog whether its detailed and integration-test lines are written too.
 */
class NXPLogcatLogger(val detailed: Boolean) {
    fun log(priority: Int, category: NXPLogCategory, message: String) {
        Log.println(priority, TAG, "[$category] $message")
    }

    fun logIntegrationTest(category: NXPLogCategory, code: Enum<*>, message: String) {
        log(Log.INFO, category, mapOf("code" to code.name, "message" to message).toPrettyJsonString())
    }

    private companion object {
        const val TAG = "ToyLog"
    }
}
