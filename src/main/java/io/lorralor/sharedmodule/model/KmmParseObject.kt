/*
 * Serializable base for records carrying an id, a class name and ISO created and updated
 * timestamps. Construction converts each present timestamp to epoch seconds and records the
 * runtime subclass name.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
abstract class KmmParseObject(
        var objectId: String? = null,
        val createdAt: String? = null,
        val updatedAt: String? = null,
        var className: String? = null
){
    var epochUpdated: Long = 0L
    var epochCreated: Long = 0L
    var klassName: String? = null
    init{
        createdAt?.let{
            epochCreated = Instant.parse(it).epochSeconds
        }
        updatedAt?.let{
            epochUpdated = Instant.parse(it).epochSeconds
        }
        // Because the class is abstract, this is always the concrete subclass name.
        klassName = this::class.simpleName
    }

    fun modify(className: String?, objectId: String?){
        this.className = className
        this.objectId = objectId
    }
}
