/*
 * Serializable model pairing an optional customer code with a user.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so decoding accepts input without them.
 */
@Serializable
data class KmmReferralCode(
    val customerCode: String? = null,
    val user: KmmUser? = null,
): KmmParseObject() {

}
