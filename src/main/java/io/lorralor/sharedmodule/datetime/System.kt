package io.lorralor.sharedmodule.datetime

/**
 * The platform's clock and zone, read by Instant and TimeZone.
 */
object System {
    fun now(): Long = java.lang.System.currentTimeMillis()

    fun parseToTimeStamp(isoString: String): Long = java.time.Instant.parse(isoString).toEpochMilli()

    fun zoneId(): String = java.util.TimeZone.getDefault().id
}
