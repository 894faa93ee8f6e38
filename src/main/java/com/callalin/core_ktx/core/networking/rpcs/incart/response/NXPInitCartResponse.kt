/*
 * Holds the cart id that the answer carries; the default is empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase

class NXPInitCartResponse(val cartId: String = "") : NXPResponseBase(), NXPResponse
