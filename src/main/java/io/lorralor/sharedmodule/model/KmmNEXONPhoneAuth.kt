/*
 * Serializable pairing of an optional nexonId and user, both defaulting to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmNEXONPhoneAuth(
    val nexonId: String? = null,
    val user: KmmUser? = null
) : KmmParseObject()
