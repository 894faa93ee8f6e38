/*
 * Abstracts reading the current Instant; Clock.System returns Instant.now().
 */
package io.lorralor.sharedmodule.datetime

interface Clock {
    fun now(): Instant

    object System : Clock {
        override fun now(): Instant = Instant.now()
    }
}
