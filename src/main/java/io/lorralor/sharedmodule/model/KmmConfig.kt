/*
 * Serializable configuration record; every property has a default, so keys absent from the input
 * decode to null, true or an empty list.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmConfig(
    val localizedLocale: List<String>? = null,
    val currencyLocale: Map<String, String>? = null,
    val defaultLocale: String? = null,
    val currentProfilePack: String? = null,
    val defaultRequiredProfilePacks: List<String>? = null,
    val forceNEXONLogin: Boolean = true,
    val limitedAndroidDevices: List<String> = listOf(),
)
