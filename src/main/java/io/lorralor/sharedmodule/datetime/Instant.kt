/*
 * Wraps a millisecond count since the epoch as a comparable point in time. Ordering, equality and
 * hashing all use that one count. Instances come from the constructor or the companion factories,
 * and adding a Duration gives a new instance.
 */
package io.lorralor.sharedmodule.datetime

import kotlin.time.Duration
import kotlin.time.DurationUnit

class Instant(epochMilliseconds: Long) : Comparable<Instant> {
    private val epochMillis: Long = epochMilliseconds

    /**
     * Integer division truncates toward zero, so 1999 ms gives 1 and -1500 ms gives -1.
     */
    val epochSeconds: Long
        get() = epochMillis / 1000

    override fun compareTo(other: Instant): Int = epochMillis.compareTo(other.epochMillis)

    override fun equals(other: Any?): Boolean = other is Instant && other.epochMillis == epochMillis

    override fun hashCode(): Int = epochMillis.hashCode()

    // Falls back to the epoch when the duration cannot be converted.
    operator fun plus(duration: Duration): Instant =
        try {
            Instant(epochMillis + duration.toLong(DurationUnit.MILLISECONDS))
        } catch (e: Throwable) {
            Instant(0L)
        }

    fun toEpochMilliseconds(): Long = epochMillis

    companion object {
        fun fromEpochMilliseconds(epochSeconds: Long): Instant = Instant(epochSeconds)

        fun now(): Instant = Instant(System.now())

        fun parse(isoString: String): Instant = Instant(System.parseToTimeStamp(isoString))
    }
}
