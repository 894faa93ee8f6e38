/*
 * Accepts two Long values, used and total, and discards both, so calling it has no effect.
 */
package io.lorralor.sharedmodule.manager

internal object CreateScreenShotCallback : (Long, Long) -> Unit {

    override fun invoke(used: Long, total: Long) {
    }
}
