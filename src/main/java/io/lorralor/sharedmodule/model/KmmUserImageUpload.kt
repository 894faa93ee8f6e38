/*
 * Serializable record with optional question id and media type, both defaulting to null when
 * absent from decoded data.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmUserImageUpload(val questionId: String? = null, val mediaType: String? = null): KmmParseObject()
