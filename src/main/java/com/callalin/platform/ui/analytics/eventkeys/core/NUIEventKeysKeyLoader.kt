/*
 * Holds the event keys and marketing-tool settings from the last event-keys response in
 * module-wide mutable state, and answers lookups against that state. setEventKeys must run before
 * the getters return anything. Until then, or after a response with no result, lookups give null,
 * 0 or false.
 */
package com.callalin.platform.ui.analytics.eventkeys.core

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response.NXPGetEventKeysResponse

/**
 * NUIEventKeysKeyLoader
 *
 * internal object class for handling event keys
 *
 * this class is not thread safe, use it with caution
 *
 */
internal object NUIEventKeysKeyLoader {

    /**
     * Holds its own list built by toList in setEventKeys, so later changes to the response's
     * collection are not seen here.
     */
    private var eventKeys: List<NXPEventKeysInfo>? = null
    private var marketingTool: NXPMarketingToolInfo? = null

    /**
     * Each call replaces both fields, so a response without a result clears any keys and token
     * loaded earlier.
     */
    fun setEventKeys(response: NXPGetEventKeysResponse) {
        this.eventKeys = response.result?.eventKeys?.toList()
        this.marketingTool = response.result?.marketingTool
    }

    fun getEventKey(eventTitle: String, vendorType: String): String? {
        val eventKeys = this.eventKeys ?: return null
        // On repeated titles the first entry wins; the match is exact and case-sensitive, and no
        // match gives null.
        val event = eventKeys.find { it.title == eventTitle }
        return event?.getEventKeyWithVendor(vendorType)
    }

    fun getAdjustAppToken(): String? {
        return marketingTool?.adjustAppToken
    }

    fun getSecretInfo(secretInfo: NXPAppSecretInfo.AppSecretInfo): Long {
        // Returns 0 unless all five secret parts are positive; e.g. secretId 5 with info3 0 makes
        // every lookup return 0, not just info3. The trailing elvis turns a null field into 0.
        return if (marketingTool != null && isAppSecretAvailable()) {
            when (secretInfo) {
                NXPAppSecretInfo.AppSecretInfo.AppSecretInfoID -> marketingTool?.appSecret?.secretId
                NXPAppSecretInfo.AppSecretInfo.AppSecretInfo1 -> marketingTool?.appSecret?.info1
                NXPAppSecretInfo.AppSecretInfo.AppSecretInfo2 -> marketingTool?.appSecret?.info2
                NXPAppSecretInfo.AppSecretInfo.AppSecretInfo3 -> marketingTool?.appSecret?.info3
                NXPAppSecretInfo.AppSecretInfo.AppSecretInfo4 -> marketingTool?.appSecret?.info4
            }
        } else {
            0L
        } ?: 0L
    }

    fun isAppSecretAvailable(): Boolean {
        return marketingTool != null
                && marketingTool?.appSecret?.secretId!! > 0L
                && marketingTool?.appSecret?.info1!! > 0L
                && marketingTool?.appSecret?.info2!! > 0L
                && marketingTool?.appSecret?.info3!! > 0L
                && marketingTool?.appSecret?.info4!! > 0L
    }
}
