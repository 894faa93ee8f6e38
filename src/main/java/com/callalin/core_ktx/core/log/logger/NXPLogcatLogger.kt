/*
 * Serializes a map to single-line JSON text via JSONObject.
 */
package com.callalin.core_ktx.core.log.logger

import org.json.JSONObject

private fun <K, V> Map<K, V>.toPrettyJsonString(): String {
    return JSONObject(this).toString()
}
