/*
 * Relays token update and delete events to every registered listener, and is itself an
 * NXPToyTokenUpdateEvent, so calling its onUpdateToken or onDeleteToken forwards that call to each
 * listener in registration order.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPToyTokenEventPublisher
import java.util.concurrent.CopyOnWriteArrayList

object NXPToyTokenEventPublisherImpl : NXPToyTokenEventPublisher, NXPToyTokenUpdateEvent {
    /**
     * forEach walks a copy-on-write snapshot, so a listener that adds or removes listeners
     * mid-dispatch doesn't break the loop.
     */
    override val _toyTokenEventListeners: MutableList<NXPToyTokenUpdateEvent> = CopyOnWriteArrayList()

    override fun addToyTokenUpdateEventListener(listener: NXPToyTokenUpdateEvent) {
        // Registering an equal listener twice is ignored, so each event reaches it once.
        if (_toyTokenEventListeners.contains(listener)) {
            return
        }
        _toyTokenEventListeners.add(listener)
    }

    override fun removeToyTokenUpdateEventListener(listener: NXPToyTokenUpdateEvent) {
        _toyTokenEventListeners.remove(listener)
    }

    override fun onUpdateToken(guid: String?, npToken: String) {
        _toyTokenEventListeners.forEach {
            ToyLog.dd("onUpdateToken guid = $guid")
            it.onUpdateToken(guid, npToken)
        }
    }

    override fun onDeleteToken(guid: String?, npToken: String) {
        _toyTokenEventListeners.forEach {
            ToyLog.dd("onDeleteToken guid = $guid")
            it.onDeleteToken(guid, npToken)
        }
    }
}
