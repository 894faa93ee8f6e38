package com.callalin.core_ktx.core.networking.interfaces

import com.google.gson.JsonParser

/**
 * A server's own names for the fields of the SDK's models: customFields maps each server name to
 * the model's name.
 */
interface NXPCustomDeserializeField {
    val customFields: Map<String, String>
}

/**
 * The JSON text with the top-level fields that the rule names renamed to the model's names; other
 * text as it is.
 */
fun convertCustomDeserializeFieldIfNeeded(json: String, rule: NXPCustomDeserializeField): String {
    val element = try {
        JsonParser.parseString(json)
    } catch (e: Exception) {
        return json
    }
    if (!element.isJsonObject) return json
    val jsonObject = element.asJsonObject
    rule.customFields.forEach { (serverName, modelName) ->
        jsonObject.remove(serverName)?.let { jsonObject.add(modelName, it) }
    }
    return jsonObject.toString()
}
