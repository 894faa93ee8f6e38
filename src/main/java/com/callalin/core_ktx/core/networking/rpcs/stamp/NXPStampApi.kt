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
    }
}
