/*
 * Serializable wrapper whose nullable result field carries an untyped JSON array, decoded from a
 * "result" key.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

@Serializable
data class ParseCloudCallArrayResponse(val result: JsonArray?)
