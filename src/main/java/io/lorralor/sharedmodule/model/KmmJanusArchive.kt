package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * The archive of an interview's video room; nothing reads its fields.
 */
@Serializable
class KmmJanusArchive : KmmParseObject()
