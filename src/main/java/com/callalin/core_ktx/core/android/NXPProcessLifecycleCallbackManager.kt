/*
 * Forwards process-level foreground and background changes to registered
 * NXPProcessLifecycleObservers as onResume and onPause. On first access, the object uses
 * reflection to look for the Unity and Unreal main activity classes. If neither exists, it follows
 * ProcessLifecycleOwner's ON_START and ON_STOP. Otherwise it hooks activity callbacks and forwards
 * only the resumes and pauses of activities recognised as Unity or Unreal. The choice is made once
 * in init and never changes afterwards.
 */
package com.callalin.core_ktx.core.android

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core_ktx.core.log.ToyLog
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

object NXPProcessLifecycleCallbackManager {
    /**
     * 프로세스 기준 라이프사이클 콜백 매니저 클래스
     */

    private val gameActivityLifecycleCallbackList: MutableList<NXPProcessLifecycleObserver> = CopyOnWriteArrayList()

    private val UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer"
    private val UNITY_MAIN_ACTIVITY_CLASS_NAME = "com.unity3d.player.UnityPlayerActivity"
    /**
     * Stays null when the class is absent; if both this and unrealClass are null, the
     * ProcessLifecycleOwner path is chosen.
     */
    private var unityClass: Class<*>? = null
    private val UNREAL_MAIN_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity"
    private var unrealClass: Class<*>? = null

    private fun onApplicationCreated(application: Application) {
        ToyLog.dd("NXPProcessLifecycleCallbackManager.onApplicationCreated, application:$application")
    }

    /**
     * 프로세스 라이프사이클 콜백 추가
     */
    fun addProcessLifecycleObserver(callback: NXPProcessLifecycleObserver) {
        // Keeps each observer in the list once, so no observer gets two notifications for one
        // event.
        if (gameActivityLifecycleCallbackList.contains(callback)) {
            return
        }
        gameActivityLifecycleCallbackList.add(callback)
    }

    /**
     * 프로세스 라이프사이클 콜백 제거
     */
    fun removeProcessLifecycleObserver(
        callback: NXPProcessLifecycleObserver
    ) {
        gameActivityLifecycleCallbackList.remove(callback)
    }

    /**
     * Caches the result of the reflective field scan for each activity class name, so hasMember
     * runs once per class.
     */
    private var unityActivityCheckedMap: MutableMap<String, Boolean> = HashMap()

    /**
     * The class probes must run before addLifecycleCallback, because that method branches on
     * whether they succeeded.
     */
    init {
        try {
            unityClass = Class.forName(UNITY_MAIN_ACTIVITY_CLASS_NAME)
        } catch (e: ClassNotFoundException) {
        }
        try {
            unrealClass = Class.forName(UNREAL_MAIN_ACTIVITY_CLASS_NAME)
        } catch (e: ClassNotFoundException) {
        }

        NXPApplicationLifeCycleManager.addApplicationLifecycleCallbacks(::onApplicationCreated)

        addLifecycleCallback()
    }

    private fun addLifecycleCallback() {
        if (unityClass == null && unrealClass == null) {
            // ON_START fires when the first activity starts and ON_STOP after the last one stops;
            // other events are ignored. Adding an observer to this lifecycle must happen on the
            // main thread.
            ProcessLifecycleOwner.get()
                .lifecycle
                .addObserver(
                    LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_START) {
                            gameActivityLifecycleCallbackList.forEach { callback ->
                                callback.onResume()
                            }
                        } else if (event == Lifecycle.Event.ON_STOP) {
                            gameActivityLifecycleCallbackList.forEach { callback ->
                                callback.onPause()
                            }
                        }
                    }
                )
        } else {
            NXPActivityLifecycleCallbackManager.addActivityLifecycleCallbacks(
                object :
                    NXPActivityLifecycleCallbackAdapter() {
                    // Observers are notified before the adapter's own handling of the same
                    // activity event.
                    override fun onActivityResumed(activity: Activity) {
                        if (isUnityActivity(activity) || isUnrealActivity(activity)) {
                            gameActivityLifecycleCallbackList.forEach { observer ->
                                observer.onResume()
                            }
                        }
                        super.onActivityResumed(activity)
                    }

                    override fun onActivityPaused(activity: Activity) {
                        if (isUnityActivity(activity) || isUnrealActivity(activity)) {
                            gameActivityLifecycleCallbackList.forEach { observer ->
                                observer.onPause()
                            }
                        }
                        super.onActivityPaused(activity)
                    }
                })
        }
    }

    /**
     * Checks subclassing of UnityPlayerActivity first and otherwise scans for a field of type
     * UnityPlayer. For example, an activity that does not extend it but holds a UnityPlayer field
     * returns true, and that result is then cached under its class name.
     */
    internal fun isUnityActivity(activity: Activity): Boolean {
        if (unityClass == null) {
            ToyLog.dd("unityClass is null")

            return false
        }

        if (unityClass!!.isAssignableFrom(activity::class.java)) {
            return true
        }

        val cls = activity::class.java
        // A cached false is returned here too, since only a missing entry triggers a new scan.
        if (null != unityActivityCheckedMap.get(cls.name)) {
            return unityActivityCheckedMap.get(cls.name)!!
        }

        val isUnityClass = hasMember(cls, UNITY_PLAYER_CLASS_NAME)
        unityActivityCheckedMap.put(cls.name, isUnityClass)

        return isUnityClass
    }

    // 클래스 계층을 따라 올라가며 해당 타입의 필드가 있는지 확인
    private fun hasMember(cls: Class<*>?, memberTypeName: String): Boolean {
        if (cls == null) {
            return false
        }

        if (Activity::class.java.name == cls.name) {
            return false
        }

        try {
            val fields = cls.declaredFields
            for (field in fields) {
                if (field.type.name == memberTypeName) {
                    return true
                }
            }

            return hasMember(cls.superclass, memberTypeName)
        } catch (e: Exception) {
            ToyLog.e("isUnityClass exception :$e")
        }

        return false
    }

    internal fun isUnrealActivity(activity: Activity): Boolean {
        // Unlike the Unity check, this uses only a subclass test, with no field scan and no cache.
        if (unrealClass?.isAssignableFrom(activity::class.java) == true) {
            return true
        }

        return false
    }
}
