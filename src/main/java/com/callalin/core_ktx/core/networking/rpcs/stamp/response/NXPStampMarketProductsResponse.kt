package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase

/**
 * The ids of the products asked about that the market sells.
 */
class NXPStampMarketProductsResponse(val pids: List<String> = emptyList()) : NXPResponseBase(), NXPResponse
