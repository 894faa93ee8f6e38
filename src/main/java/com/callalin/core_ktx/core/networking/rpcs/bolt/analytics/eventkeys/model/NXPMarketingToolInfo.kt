package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model

/**
 * The marketing tool's (Adjust's) app token and app secret for this app.
 */
data class NXPMarketingToolInfo(
    val adjustAppToken: String? = null,
    val appSecret: NXPAppSecretInfo? = null
)
