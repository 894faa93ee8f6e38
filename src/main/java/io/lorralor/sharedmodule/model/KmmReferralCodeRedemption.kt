/*
 * Serializable referral redemption record linking code owner and user, with paid flag, currency
 * and bonus, all defaulted.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmReferralCodeRedemption(
    val codeOwner: KmmUser? = null,
    val user: KmmUser? = null,
    val isPaid: Boolean = false,
    val currency: String? = null,
    val bonus: Int = 0
) : KmmParseObject()
