/*
 * Holds a key with a JSON string parsed once, at construction, into an object.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

data class KmmNXLogModel(
    val key: String,
    private val jsonString: String,
) {
    /**
     * Construction throws on malformed JSON or a non-object top level.
     */
    val data: JsonObject = Json.parseToJsonElement(jsonString).jsonObject

    override fun toString(): String {
        return "KmmNXLogModel(key='$key', data=$data)"
    }
}
