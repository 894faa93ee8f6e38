/*
 * Sets what the incart and user-consent requests share: the commerce server's base URL, no path
 * variables, and the incart API key header. Subclasses give the path, method and body, and can add
 * the member's authorization through additionalHeaders.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.cart.NXPCart
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint

/**
 * A request to the commerce server's incart API, authorized by the app's incart API key
 * (NXPCart.incartApiKey).
 */
abstract class NXPIncartRequestBase : NXPRequest {
    /**
     * Read when each request object is constructed.
     */
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Commerce)
    override val pathVariable: List<Pair<String, String>>? = null
    override val headers: MutableMap<String, Any> = mutableMapOf(NXPRequestConstraint.X_INFACE_API_KEY to NXPCart.incartApiKey)
    override val additionalHeaders: Map<String, Any>? = null
}
