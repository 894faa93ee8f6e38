package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase

/**
 * The member's paid stamps that the game has not got yet, each with its products.
 */
class NXPStampRestoreResponse(val restoreStamps: List<Stamp> = emptyList()) : NXPResponseBase(), NXPResponse {
    class Stamp(
        val stampId: String = "",
        val stampToken: String = "",
        val servicePayload: String = "",
        val products: List<Product> = emptyList()
    )

    class Product(val productId: String = "", val quantity: Int = 1)
}
