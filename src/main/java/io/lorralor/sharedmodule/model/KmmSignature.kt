/*
 * Serializable record carrying one optional user, which defaults to null when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmSignature(
    val user: KmmUser? = null
): KmmParseObject()
