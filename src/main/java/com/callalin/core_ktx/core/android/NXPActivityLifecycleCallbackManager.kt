/*
 * Keeps a single activity lifecycle listener on the Application and relays every event it receives
 * to the callbacks added through addActivityLifecycleCallbacks. The init block subscribes
 * onApplicationCreated to NXPApplicationLifeCycleManager. Forwarding to the Application therefore
 * starts only once that application-created event reaches this object. Observers may be added or
 * removed at any time, but they hear only the events that arrive after that registration.
 */
package com.callalin.core_ktx.core.android

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.callalin.core_ktx.core.log.ToyLog
import java.util.concurrent.CopyOnWriteArrayList

object NXPActivityLifecycleCallbackManager {

    /**
     * The one forwarder handed to the Application. It stays null until registerToApplication first
     * runs, and its non-null value is what prevents a second registration.
     */
    private var lifeCycleCallbacks : Application.ActivityLifecycleCallbacks? = null
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so an observer can add or remove callbacks
     * from inside a dispatch without a ConcurrentModificationException.
     */
    private val activityLifecycleObserverList = CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>()

    /**
     * Runs on the first access to this object, so callers must touch it before the
     * application-created event fires.
     */
    init {
        NXPApplicationLifeCycleManager.addApplicationLifecycleCallbacks(
            NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks(::onApplicationCreated)
        )
    }


    private fun onApplicationCreated(application: Application) {
        ToyLog.dd("NXPActivityLifecycleCallbackManager.onApplicationCreated, application:${application}")
        registerToApplication(application)
    }


    /**
     * Idempotent: a second call only logs, even if it passes a different Application, and the
     * first Application keeps the only registration.
     */
    private fun registerToApplication(application: Application) {

        if(lifeCycleCallbacks == null) {
            lifeCycleCallbacks = object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    ToyLog.dd("onActivityCreated(). activity:$activity")
                    // Observers are notified in the order they were added, and the same fan-out
                    // applies to every event below.
                    activityLifecycleObserverList.forEach { it.onActivityCreated(activity, savedInstanceState) }
                }

                override fun onActivityStarted(activity: Activity) {
                    ToyLog.dd("onActivityStarted(). activity:$activity")
                    activityLifecycleObserverList.forEach { it.onActivityStarted(activity) }
                }

                override fun onActivityResumed(activity: Activity) {
                    ToyLog.dd("onActivityResumed(). activity:$activity")
                    activityLifecycleObserverList.forEach { it.onActivityResumed(activity) }
                }

                override fun onActivityPaused(activity: Activity) {
                    ToyLog.dd("onActivityPaused(). activity:$activity")
                    activityLifecycleObserverList.forEach { it.onActivityPaused(activity) }
                }

                override fun onActivityStopped(activity: Activity) {
                    ToyLog.dd("onActivityStopped(). activity:$activity")
                    activityLifecycleObserverList.forEach { it.onActivityStopped(activity) }
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                    ToyLog.dd("onActivitySaveInstanceState(). activity:$activity")
                    activityLifecycleObserverList.forEach { it.onActivitySaveInstanceState(activity, outState) }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    ToyLog.dd("onActivityDestroyed(). activity:$activity")
                    activityLifecycleObserverList.forEach { it.onActivityDestroyed(activity) }
                }
            }

            ToyLog.dd("Register ActivityLifeCycle to application.")
            application.registerActivityLifecycleCallbacks(lifeCycleCallbacks)
        } else {
            ToyLog.dd("lifecycleCallback is already added.")
        }

    }


    /**
     * A callback already in the list, judged by equals, is not added again, so it receives each
     * event only once.
     */
    fun addActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        if(activityLifecycleObserverList.contains(callback).not()) {
            activityLifecycleObserverList.add(callback)
        } else {
            ToyLog.dd("Already exist. callback:$callback")
        }
    }



    /**
     * Removing a callback that was never added leaves the list unchanged.
     */
    fun removeActivityLifecycleCallbacks(callbacks: Application.ActivityLifecycleCallbacks) {
        activityLifecycleObserverList.remove(callbacks)
    }



}
