/*
 * Tracks whether the app is in the foreground and which activities are resumed, and keeps a
 * SurfaceView from the top activity for screenshots. init stores the Application, reports
 * foreground at once, then registers two listeners: a process lifecycle observer that flips
 * isBackground and calls the callback only on real transitions, and activity callbacks that keep
 * activityStack current. Each resume or destroy then searches the top activity's decor view again
 * for a SurfaceView. topActivity and surfaceViewForScreenshot stay empty until init has run and an
 * activity has resumed.
 */
package io.lorralor.android.apptest

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.lorralor.android.apptest.utility.SessionManager
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.mtk_client_rtc.Util.Log

object MTKApplicationTracker {

    /**
     * Starts true, so the first ON_RESUME from the process lifecycle counts as a change and
     * reaches onAppForeground.
     */
    var isBackground = true
        private set
    var app: Application? = null
        private set
    var context: Context? = null

    var surfaceViewForScreenshot: SurfaceView? = null
        internal set

    /**
     * Activities are kept in order of first resume, and one resumed again keeps its old position.
     * topActivity is therefore the newest activity that has not been destroyed, not always the one
     * resumed last.
     */
    internal val activityStack = mutableListOf<Activity>()
    val topActivity: Activity? get() = activityStack.lastOrNull()
    val sessionId: String
        get() = SessionManager.sessionId

    interface ActivityReadyCallback {
        fun onAppForeground()
        fun onAppBackground()
    }

    fun init(app: Application, callback: ActivityReadyCallback) {
        Log.d(":::Initiating MTK Application Tracker...")
        this.app = app
        callback.onAppForeground() // Default resume app
        // ProcessLifecycleOwner observers must be added on the main thread, so init may be called
        // from any thread.
        Util.runOnMainThread {
            ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifeCycleListener(callback))
        }
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                Log.d("onActivityResumed() : ${activity.javaClass.simpleName}")
                // The contains check stops repeated resumes of one activity from adding it twice.
                if (!activityStack.contains(activity)) activityStack.add(activity)
                setNewSurfaceView()
            }
            override fun onActivityPaused(activity: Activity) {
            }
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                Log.d("onActivityDestroyed() : ${activity.javaClass.simpleName}")
                activityStack.remove(activity)
                setNewSurfaceView()
            }
            private fun setNewSurfaceView() {
                surfaceViewForScreenshot = topActivity?.window?.decorView?.let { findSurfaceView(it) }
            }
        })
    }

    fun checkIfAppInBackground() {
        // Without a tracked activity there is no context to get ActivityManager from, so
        // isBackground keeps its old value.
        val activityManager = topActivity?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
        val appProcesses = activityManager.runningAppProcesses.orEmpty()
        val isForegroundProcess = appProcesses.any {
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
        isBackground = !isForegroundProcess
    }

    private class AppLifeCycleListener(val callback: ActivityReadyCallback) : LifecycleEventObserver {

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_PAUSE -> onBackground()
                Lifecycle.Event.ON_RESUME -> onForeground()
                else -> {}
            }
        }

        private fun onForeground() {
            // Two ON_RESUME events in a row call onAppForeground only once, because the second one
            // finds isBackground already false.
            if (!MTKApplicationTracker.isBackground) return
            MTKApplicationTracker.isBackground = false
            callback.onAppForeground()
        }

        private fun onBackground() {
            if (MTKApplicationTracker.isBackground) return
            MTKApplicationTracker.isBackground = true
            callback.onAppBackground()
        }
    }

    private fun findSurfaceView(rootView: View): SurfaceView? {
        // Below API N the search is skipped, so surfaceViewForScreenshot stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return null

        return when (rootView) {
            is SurfaceView -> rootView
            is ViewGroup -> {
                for (index in 0 until rootView.childCount) {
                    val view = rootView.getChildAt(index)
                    // Searches depth-first in child order and returns the first SurfaceView found.
                    // A child subtree without one moves on to the next sibling, and the result is
                    // null if no subtree has one.
                    return findSurfaceView(view) ?: continue
                }
                null
            }
            else -> null
        }
    }
}
