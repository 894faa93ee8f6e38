package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * A test app's settings for one OS; nothing reads its fields.
 */
@Serializable
class _TestSettiongDetail
