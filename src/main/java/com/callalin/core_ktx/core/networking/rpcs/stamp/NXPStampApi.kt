package com.callalin.core_ktx.core.networking.rpcs.stamp

/**
 * A call to the stamp (store receipt) server: which API, with its values. The ticket authorizes
 * the call (x-toy-ticket).
 */
sealed class NXPStampApi<T : NXPStampApi.SdkApi>(val api: T) {
    class Sdk<T : SdkApi>(api: T) : NXPStampApi<T>(api)

    sealed class SdkApi(val ticket: String) {
        /**
         * A stamp for a purchase about to be made (/v1/issue). The optional values are left out
         * when empty; quantity is sent only above 1.
         */
        class Issue(
            ticket: String,
            val clientId: String,
            val packageName: String,
            val userId: String,
            val userType: String,
            val marketType: String,
            val productId: String,
            val issueType: String,
            val gameMeta: String,
            val servicePayload: String,
            val stampPayload: String,
            val productName: String = "",
            val price: String = "",
            val productMeta: String = "",
            val presentFlag: String = "",
            val presentMeta: String = "",
            val inflowPath: String = "",
            val quantity: Int = 1,
            val cartId: String = ""
        ) : SdkApi(ticket)

        /**
         * The stamp paid with the vendor's purchase of its product (/v1/purchase): purchaseId and
         * receipt are the vendor's. A paid stamp answers its stamp token again.
         */
        class Purchase(
            ticket: String,
            val stampId: String,
            val productId: String,
            val marketType: String,
            val purchaseId: String,
            val receipt: String
        ) : SdkApi(ticket)

        /**
         * The game got the paid stamp (/v1/delivery); refused for one that is not paid (refunded).
         */
        class Delivery(ticket: String, val stampId: String) : SdkApi(ticket)

        /**
         * The member's paid stamps that the game has not got yet (/v1/restore), for the game's
         * character when it names one.
         */
        class Restore(ticket: String, val userId: String, val serviceType: String, val marketType: String, val characterId: String?) : SdkApi(ticket)

        /**
         * Of the products (productIds: Base64 of their JSON array), those the market sells
         * (/v1/market/products), for the device's and the vendor's country.
         */
        class MarketProducts(
            ticket: String,
            val marketType: String,
            val clientId: String,
            val productIds: String,
            val country: String,
            val vendorCountry: String
        ) : SdkApi(ticket)

        /**
         * The member's subscriptions as the stamp server links them (/v1/subscriptions).
         */
        class Subscriptions(ticket: String, val userId: String) : SdkApi(ticket)
    }
}
