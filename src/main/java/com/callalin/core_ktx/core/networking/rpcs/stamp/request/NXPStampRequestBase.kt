/*
 * Supplies the Store server base URL and a common header set to every stamp request, computed once
 * when a subclass is constructed. The headers carry the ticket passed by the subclass, plus
 * device, SDK and preference values read at that moment.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPDevice
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil

internal sealed class NXPStampRequestBase protected constructor(val ticket: String) : NXPRequest {
    /**
     * Final, so subclasses cannot replace it; it holds a mutable copy of the map built in init.
     */
    final override val headers: MutableMap<String, Any>
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Store)
    init {
        val preferenceController = NXToyCommonPreferenceController.getInstance()

        headers = buildMap {
            put("x-toy-ticket", ticket)
            // Whole hours of the default zone's raw offset, truncated by integer division: UTC+9
            // gives "9", and UTC+5:30 gives "5". Daylight saving is not included.
            put("timezone", NXPDateUtil.getCurrentTimeZoneOffset())
            put("sdkUUID", preferenceController.getUUID())
            put("sdkUUID2", preferenceController.getUUID2())
            put("sdkVer", "1.6.12")
            put("os", preferenceController.getOs())
            put("appVersionNumber", preferenceController.getAppVersionCode())
            put("adid", preferenceController.getAdvertisingId())
            put("idfv", NXPDevice.getInstance().appSetId.orEmpty())
        }.toMutableMap()
    }
}
