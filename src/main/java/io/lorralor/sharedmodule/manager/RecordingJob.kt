/*
 * Reports whether a KmmJob's duration, in milliseconds, has passed since this object was created.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.model.KmmJob

internal class RecordingJob(private val job: KmmJob? = null) { // KmmJob이 주어지지 않았다면, isFinished는 true
    companion object {
        val EMPTY = RecordingJob()
    }

    private val createdAtMillis: Long = Clock.System.now().toEpochMilliseconds()
    /**
     * Elapsed time must strictly exceed duration: created at 1000 with duration 3000 finishes
     * after 4000.
     */
    val isFinished: Boolean
        get() = job == null || Clock.System.now().toEpochMilliseconds() - createdAtMillis > job.action.option.duration
}
