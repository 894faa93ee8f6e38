/*
 * Serializable payout method; equality, hashing and copy use only type, never the body fields.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmMyPayoutMethod(
    val type: String
) {
    var bankInfo: KmmBankInfo? = null
    var accNumber: String? = null
    var recName: String? = null
    var isCompleted: Boolean = false
}
