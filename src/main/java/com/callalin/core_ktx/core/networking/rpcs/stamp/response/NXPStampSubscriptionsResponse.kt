package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase

/**
 * The member's subscriptions: each one's key ("...<package name>:<the vendor's original id>"), the
 * member it belongs to and the game's payload.
 */
class NXPStampSubscriptionsResponse(val subscriptions: List<Subscription> = emptyList()) : NXPResponseBase(), NXPResponse {
    class Subscription(val subscriptionKey: String = "", val userId: String = "", val servicePayload: String = "")
}
