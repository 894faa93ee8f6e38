package com.callalin.core_ktx.core.extensions

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes the continuation with the value unless it has ended already (resumed or cancelled). */
fun <T> CancellableContinuation<T>.safeResume(value: T) {
    if (isActive) resume(value)
}
