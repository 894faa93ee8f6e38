/*
 * Sends analytics events to NXLog as JSON strings. The event key comes from the "nxLogKey" column,
 * and a missing key returns without any log. The "PURCHASE" and "1stPurchase" titles go to
 * trackingPurchase, which renames the purchase fields before serializing. Other titles serialize
 * the parameter map unchanged, or send null when the map is empty.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.nxlog

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

internal object NUIEventKeysNXLog : NUIEventKeysProvider() {
    override fun trackingEvent(
        applicationContext: Context,
        eventTitle: String,
        parameters: Map<String, Any>
    ) {
        NUIEventKeysKeyLoader.getEventKey(eventTitle, "nxLogKey").let { eventKey ->
            if (eventKey.isNullOrBlank()) {
                // The return is silent, so an unmapped event leaves no trace in the debug log.
                return
            } else {
                // Both purchase titles are routed here, unlike the Firebase provider, which routes
                // only "PURCHASE".
                if (eventTitle == "PURCHASE" || eventTitle == "1stPurchase") {
                    trackingPurchase(
                        applicationContext = applicationContext,
                        eventKey = eventKey,
                        parameters = parameters
                    )
                } else {
                    // A null parameter string is sent when the map is empty, instead of an empty
                    // JSON object.
                    var parameterString: String? = null
                    if (parameters.isNotEmpty()) {
                        parameterString = NXPJsonUtil.toJsonString(parameters)
                    }

                    ToyLog.dd("[NXLog] tracking event - eventKey : $eventKey, parameters :\n$parameters")

                    NXPNXLog.sendNXLog(eventKey, parameterString)
                }
            }
        }
    }

    override fun trackingPurchase(
        applicationContext: Context,
        eventKey: String,
        parameters: Map<String, Any>
    ) {
        val valueKey = "value"
        val currencyKey = "currency"

        // Both keys are required; a purchase missing either one sends nothing and logs nothing.
        if (parameters.containsKey(valueKey) && parameters.containsKey(currencyKey)) {
            val nxParameters = parameters
                .toMutableMap()
                .apply {
                    // The price is sent as text, so an Int 1200 becomes "1200" and a Double 9.99
                    // becomes "9.99".
                    val valueKeyValue = parameters[valueKey]
                    // The cast cannot fail because containsKey was checked above and the map's
                    // values are non-null.
                    val currencyKeyValue = parameters[currencyKey] as Any
                    put("itemunitprice", valueKeyValue.toString())
                    put("currencycode", currencyKeyValue)
                    // Removing the original keys leaves only the renamed ones; every other key is
                    // passed through as is.
                    remove(valueKey)
                    remove(currencyKey)
                }

            ToyLog.dd("[NXLog] tracking purchase - eventKey : $eventKey, parameters :\n$nxParameters")

            NXPNXLog.sendNXLog(eventKey, NXPJsonUtil.toJsonString(nxParameters))
        }
    }
}
