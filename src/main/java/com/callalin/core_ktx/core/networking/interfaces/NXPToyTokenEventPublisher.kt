package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent

/**
 * Hands the request layer's npToken updates and deletions to the listeners added here.
 */
interface NXPToyTokenEventPublisher {
    val _toyTokenEventListeners: MutableList<NXPToyTokenUpdateEvent>

    fun addToyTokenUpdateEventListener(listener: NXPToyTokenUpdateEvent)

    fun removeToyTokenUpdateEventListener(listener: NXPToyTokenUpdateEvent)
}
