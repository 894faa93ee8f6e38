package com.callalin.platform.ui.analytics.eventkeys.providers

import android.content.Context
import android.content.Intent

/**
 * An analytics vendor that the event keys feed: each event comes by its title and goes out under the
 * vendor's own key for it (NUIEventKeysKeyLoader).
 */
internal abstract class NUIEventKeysProvider {
    private var initialized = false

    fun isInitialized(): Boolean = initialized

    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    /** Runs once the keys are loaded. */
    open fun initializeEventKeys(applicationContext: Context) {}

    abstract fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any>)

    abstract fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any>)

    open fun setUserID(applicationContext: Context, userID: String) {}

    open fun deepLink(applicationContext: Context, intent: Intent?) {}

    /** A purchase's value as a number, from a number or its text (0 when it is neither). */
    fun getDoublePurchaseValue(value: Any): Double = (value as? Number)?.toDouble() ?: value.toString().toDoubleOrNull() ?: 0.0
}
