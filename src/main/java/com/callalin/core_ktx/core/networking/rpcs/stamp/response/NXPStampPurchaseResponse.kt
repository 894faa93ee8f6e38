package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase

/**
 * The paid stamp: its token (the receipt that the game's server checks) and the game's payload.
 */
class NXPStampPurchaseResponse(val stampToken: String = "", val servicePayload: String = "") : NXPResponseBase(), NXPResponse
