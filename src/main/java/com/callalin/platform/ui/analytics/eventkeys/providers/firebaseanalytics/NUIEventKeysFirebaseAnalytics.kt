/*
 * Sends analytics events to Firebase Analytics. trackingEvent looks up the Firebase key for an
 * event title under the "fAKey" column and drops the event with a debug log when no key is found.
 * The "PURCHASE" title goes to trackingPurchase, which needs both "value" and "currency" and
 * always stores "value" as a double. All other titles copy their parameters into a Bundle by type
 * before logging the event.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

internal object NUIEventKeysFirebaseAnalytics: NUIEventKeysProvider() {
    override fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any>) {
        // The loader is queried with the "fAKey" column, so a title with no Firebase mapping
        // yields null or blank and nothing is sent.
        NUIEventKeysKeyLoader.getEventKey(eventTitle, "fAKey").let { eventKey ->
            if (eventKey.isNullOrBlank()) {
                ToyLog.dd("[FirebaseAnalytics] trackingEvent failed : eventKey is empty.")
            } else {
                // Only the exact title "PURCHASE" takes the purchase path; the already resolved
                // Firebase key is passed on, not the title.
                if (eventTitle == "PURCHASE") {
                    trackingPurchase(applicationContext, eventKey, parameters)
                } else {
                    // The bundle stays null when there are no parameters, so logEvent receives no
                    // parameters at all.
                    var bundle: Bundle? = null
                    if (parameters.isNotEmpty()) {
                        bundle = Bundle()
                        parameters.entries.forEach { entry ->
                            val key = entry.key
                            // Values of any type not listed below, such as a nested map, are
                            // skipped without a log; a Float is widened, so 1.5f is stored as the
                            // double 1.5.
                            entry.value.let { value ->
                                when (value) {
                                    is String -> bundle.putString(key, value)
                                    is Int -> bundle.putInt(key, value)
                                    is Double -> bundle.putDouble(key, value)
                                    is Float -> bundle.putDouble(key, value.toDouble())
                                    is Long -> bundle.putLong(key, value)
                                    is Boolean -> bundle.putBoolean(key, value)
                                }
                            }
                        }
                    }
                    // The log prints the full input map, including entries that the type switch
                    // skipped.
                    ToyLog.dd("[FirebaseAnalytics] tracking event - eventKey : $eventKey, parameters :\n$parameters")
                    FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, bundle)
                }
            }
        }
    }

    override fun trackingPurchase(
        applicationContext: Context,
        eventKey: String,
        parameters: Map<String, Any>
    ) {
        // A purchase that lacks either "value" or "currency" is dropped without logging or sending
        // anything.
        if (parameters.containsKey("value") && parameters.containsKey("currency")) {
            val bundle = Bundle()
            parameters.entries.forEach { entry ->
                val key = entry.key
                entry.value.let { value ->
                    if (key == "value") {
                        // "value" goes through getDoublePurchaseValue whatever its input type, so
                        // Firebase always receives a double for it.
                        bundle.putDouble(key, getDoublePurchaseValue(value))
                    } else {
                        when (value) {
                            is String -> bundle.putString(key, value)
                            is Int -> bundle.putInt(key, value)
                            is Double -> bundle.putDouble(key, value)
                            is Float -> bundle.putDouble(key, value.toDouble())
                            is Long -> bundle.putLong(key, value)
                            is Boolean -> bundle.putBoolean(key, value)
                        }
                    }
                }
            }
            ToyLog.dd("[FirebaseAnalytics] tracking purchase - eventKey : $eventKey, parameters :\n$parameters")
            FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, bundle)
        }
    }

    /**
     * Only an empty ID is skipped; a blank but non-empty ID such as " " is still set.
     */
    override fun setUserID(applicationContext: Context, userID: String) {
        if (userID.isNotEmpty()) {
            FirebaseAnalytics.getInstance(applicationContext).setUserId(userID)
        }
    }
}
