/*
 * Captures the current top activity's screen as image bytes through Util.takeScreenShot, either
 * with a callback or as a suspending call. Both paths choose the same view: on API 24 and up, the
 * first SurfaceView found in the window's decor view tree, otherwise the decor view itself. A
 * Base64 extension turns the bytes into text.
 */
package io.lorralor.android.apptest.utility

import android.os.Build
import android.util.Base64
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import io.lorralor.android.apptest.MTKApplicationTracker
import io.lorralor.sdk.common.util.Util
import java.util.Stack
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal object ScreenShot {

    /**
     * Async part //
     */
    fun take(onSuccess: (ByteArray) -> Unit) {
        // With no top activity this returns without calling onSuccess, and null bytes from Util
        // are dropped too, so the callback may never run.
        val view = getViewForScreenshot() ?: return
        Util.takeScreenShot(view) { it?.let(onSuccess) }
    }

    suspend fun asyncTake(): ByteArray = suspendCoroutine { continuation ->
        val view = getViewForScreenshot()
        if (view == null) {
            continuation.resumeWithException(IllegalStateException("No top activity for screenshot"))
            // Returning here keeps takeScreenShot from running and resuming the continuation a
            // second time.
            return@suspendCoroutine
        }
        Util.takeScreenShot(view) { bytes ->
            if (bytes != null) continuation.resume(bytes)
            else continuation.resumeWithException(IllegalStateException("Screenshot could not be taken"))
        }
    }

    /**
     * Aux part //
     */

    fun ByteArray.toBase64(): String {
        return Base64.encodeToString(this, Base64.DEFAULT)
    }

    private fun getViewForScreenshot(): View? {
        val view = MTKApplicationTracker.topActivity?.window?.decorView
        return view?.let { findSurfaceView(it) ?: view }
    }

    private fun findSurfaceView(view: View): SurfaceView? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return null
        // Iterative depth-first search: children are pushed in index order, so the last child of
        // each group is examined first.
        val viewStack = Stack<View>().apply { add(view) }
        while (viewStack.isNotEmpty()) {
            val currentView = viewStack.pop()
            if (currentView is SurfaceView) return currentView
            if (currentView is ViewGroup) (0 until currentView.childCount).forEach { i ->
                viewStack.push(currentView.getChildAt(i))
            }
        }
        return null
    }

}
