/*
 * Serializable wrapper whose result field holds a JSON object or null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ParseCloudCallObjectResponse(val result: JsonObject?)
