/*
 * Builds the body of a POST to /v1/issue from the Issue API wrapper. It sits on top of the shared
 * stamp headers and Store base URL from NXPStampRequestBase. The constructor passes the wrapper's
 * ticket to the base. The init block then copies ten fields unconditionally and adds each optional
 * field only when it holds a value.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampIssueRequest(api: NXPStampApi<NXPStampApi.SdkApi.Issue>) :
    NXPStampRequestBase(api.api.ticket) {

    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/issue"
    /**
     * Property initializers run before the init block, so this empty map is always replaced by the
     * map built below.
     */
    override var requestValues: Map<String, Any> = mapOf()
    init {
        val base = api.api
        requestValues = buildMap {
            put("client_id", base.clientId)
            put("package_name", base.packageName)
            put("user_id", base.userId)
            put("user_type", base.userType)
            put("market_type", base.marketType)
            put("product_id", base.productId)
            put("issue_type", base.issueType)
            put("game_meta", base.gameMeta)
            put("service_payload", base.servicePayload)
            put("stamp_payload", base.stampPayload)
            // Optional text fields are sent only when non-null and non-empty, so the key is absent
            // otherwise.
            if(base.productName.isNullOrEmpty().not()) put("product_name", base.productName)
            if(base.price.isNullOrEmpty().not()) put("price", base.price)
            if (base.productMeta.isNullOrEmpty().not()) put("product_meta", base.productMeta)
            // Only the exact values "Y" and "N" pass through; any other non-empty value, such as
            // "y" or "yes", is sent as an empty string.
            if (base.presentFlag.isNullOrEmpty().not()) put("present_flag",
                    when (base.presentFlag) {
                        "Y" -> base.presentFlag
                        "N" -> base.presentFlag
                        else -> ""
                    })
            if (base.presentMeta.isNullOrEmpty().not()) put("present_meta", base.presentMeta)
            if (base.inflowPath.isNullOrEmpty().not()) put("inflow_path", base.inflowPath)
            // Quantity is sent as text and only above 1, so a quantity of 1, 0 or a negative
            // number leaves the key out.
            if (base.quantity > 1) put("quantity", base.quantity.toString())
            if (base.cartId.isNullOrEmpty().not()) put("cart_id", base.cartId)
        }
    }

}
