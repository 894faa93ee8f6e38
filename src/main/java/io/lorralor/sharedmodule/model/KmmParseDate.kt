/*
 * Serializable ISO timestamp wrapper that converts a present string to epoch seconds once.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class KmmParseDate(
        val iso: String? = null
){
    /**
     * Stays zero when iso is null.
     */
    var epoch: Long = 0L
    init{
        iso?.let{
            epoch = Instant.parse(it).epochSeconds
        }
    }
}
