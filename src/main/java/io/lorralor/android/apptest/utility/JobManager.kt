/*
 * Runs coroutines in one scope backed by a supervisor job on the default dispatcher, so one
 * failing job does not cancel the others. Repeating timers are kept in a map by ID. runTimer
 * starts a timer only when none under that ID is live, and cancelTimer stops it and drops it from
 * the map.
 */
package io.lorralor.android.apptest.utility

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object JobManager {

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val timerJobs = mutableMapOf<String, Job?>()

    fun runTimer(id: String, firstDelayTime: Long, delayTime: Long, block: suspend CoroutineScope.() -> Unit) {
        if(isTimerRunning(id)) return
        cancelTimer(id)
        timerJobs[id] = runJob {
            delay(firstDelayTime)
            // For example, with firstDelayTime 1000 and delayTime 5000, block runs at about 1 s, 6
            // s and 11 s, plus its own run time, until the job is cancelled.
            while(isActive) {
                block()
                delay(delayTime)
            }
        }.apply { start() }
    }

    fun cancelTimer(id: String) {
        getJob(id)?.cancel()
        timerJobs.remove(id)
    }

    /**
     * An unknown ID yields null, which is not false, so it counts as not running.
     */
    fun isTimerRunning(id: String): Boolean = getJob(id)?.isCancelled == false

    fun runSuspendFun(block: suspend CoroutineScope.() -> Unit) { runJob(block) }

    private fun getJob(id: String): Job? = timerJobs[id]

    private fun runJob(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}
