/*
 * Serializable wrapper for a required Boolean result; kotlinx.serialization decoding fails when
 * the "result" key is missing.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ParseCloudCallBooleanResponse(val result: Boolean)
