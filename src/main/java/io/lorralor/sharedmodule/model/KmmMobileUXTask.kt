/*
 * Serializable parse object that declares no fields of its own.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmMobileUXTask : KmmParseObject()
