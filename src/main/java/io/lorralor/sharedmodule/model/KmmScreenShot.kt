/*
 * Holds one screenshot record as a serializable subclass of KmmParseObject.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding accepts input that omits any of them.
 */
@Serializable
data class KmmScreenShot(
    val mediaType: String? = null,
    val user: KmmUser? = null,
    val imageFile: KmmParseFile? = null,
    val videoURL: String? = null,
): KmmParseObject()
