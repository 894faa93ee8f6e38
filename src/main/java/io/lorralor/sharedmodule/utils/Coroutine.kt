/*
 * Starts suspend blocks on one shared background scope using the Default dispatcher, returning no
 * Job to callers.
 */
package io.lorralor.sharedmodule.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object Coroutine {
    /**
     * Every launch call shares this scope.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)
    fun launch(block: suspend CoroutineScope.() -> Unit) {
        scope.launch(block = block)
    }
}
