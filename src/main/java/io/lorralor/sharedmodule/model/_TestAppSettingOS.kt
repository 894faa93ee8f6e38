/*
 * Serializable per-platform settings holding optional android and ios details, both null when
 * absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _TestAppSettingOS(
    val android: _TestSettiongDetail? = null,
    val ios: _TestSettiongDetail? = null
)
