package com.callalin.core_ktx.core.networking.rpcs.community

import android.content.SharedPreferences
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * The community's answers kept in the common preferences for five minutes, by their request
 * (path and values): within that time a request is answered from here (NXPCommunity).
 */
internal object NXPCommunityCache {
    private const val KEY_PREFIX = "communityCache:"
    private const val LIFETIME_MILLIS = 5 * 60 * 1000L

    fun <T : NXPResponseBase> read(preferences: SharedPreferences, key: String, type: Class<T>): T? {
        val kept = preferences.getString(KEY_PREFIX + key, null) ?: return null
        val time = kept.substringBefore(':').toLongOrNull() ?: return null
        if (System.currentTimeMillis() - time !in 0 until LIFETIME_MILLIS) return null
        return NXPJsonUtil.fromObject(kept.substringAfter(':'), type)
    }

    fun save(preferences: SharedPreferences, key: String, response: NXPResponse) {
        preferences.edit().putString(KEY_PREFIX + key, "${System.currentTimeMillis()}:${NXPJsonUtil.toJsonString(response)}").apply()
    }
}
