/*
 * Keeps a list of application-start callbacks and runs them each time onCreateApplication is
 * called. NXPApplicationManager.onCreate makes that call after its own setup. Adding the same
 * callback twice has no effect, and callbacks run in the order they were added.
 */
package com.callalin.core_ktx.core.android

import android.app.Application

import com.callalin.core_ktx.core.log.ToyLog

object NXPApplicationLifeCycleManager {

    fun interface ApplicationLifecycleCallbacks {
        fun onCreate(application: Application)
    }

    private val callbacks = mutableListOf<ApplicationLifecycleCallbacks>()

    fun addApplicationLifecycleCallbacks(callback: ApplicationLifecycleCallbacks) {
        if (callbacks.contains(callback)) return

        callbacks.add(callback)
    }

    fun removeApplicationLifeCycleCallbacks(callback: ApplicationLifecycleCallbacks) {
        callbacks.remove(callback)
    }

    fun onCreateApplication(application: Application) {
        // Iterating over a copy lets a callback add or remove callbacks while it runs without
        // breaking the loop. Callbacks stay registered after they are dispatched.
        val copyCallbacks = callbacks.toMutableList()

        copyCallbacks.forEach { callback ->
            ToyLog.dd("onCreateApplication(). Callback class name : ${callback::class.java.name}")
            callback.onCreate(application)
        }

        copyCallbacks.clear()
    }
}
