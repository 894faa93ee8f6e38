/*
 * Holds a zone identifier string, and the default comes from System.zoneId().
 */
package io.lorralor.sharedmodule.datetime

class TimeZone(val id: String) {

    companion object {
        fun currentSystemDefault(): TimeZone = TimeZone(System.zoneId())
    }
}
