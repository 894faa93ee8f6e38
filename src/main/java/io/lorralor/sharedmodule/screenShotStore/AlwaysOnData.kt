package io.lorralor.sharedmodule.screenShotStore

/**
 * Wraps one stored value together with a Long ts.
 */
data class AlwaysOnData<T>(val data: T, val ts: Long)
