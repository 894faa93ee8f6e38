/*
 * Detects Unreal and Unity hosts by loading known engine classes reflectively without initialising
 * them, then tests whether a given Activity belongs to either engine. The class lookups are lazy
 * and cached, but isEngine forces the Unreal and Unity activity lookups as soon as the object is
 * initialised. Unity detection also accepts activities that declare a UnityPlayer-typed field
 * anywhere in their class chain, and caches that answer per class name.
 */
package com.callalin.core_ktx.core.android

import android.app.Activity

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory

object NXPEngine {
    private const val UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer"
    private const val UNITY_MAIN_ACTIVITY_CLASS_NAME = "com.unity3d.player.UnityPlayerActivity"
    private const val UE_GAME_ACTIVITY_CLASS_NAME = "com.epicgames.unreal.GameActivity"
    private const val UE4_GAME_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity"

    /**
     * Maps an activity class name to the result of its field search, so reflection runs once per
     * class.
     */
    private val unityActivityCheckedMap = mutableMapOf<String, Boolean>()

    val unrealClass: Class<*>? by lazy {
        // Tries the com.epicgames.unreal class first and falls back to the ue4 one; the value is
        // null if neither loads.
        loadClassOrNull(UE_GAME_ACTIVITY_CLASS_NAME) ?: loadClassOrNull(UE4_GAME_ACTIVITY_CLASS_NAME)
    }

    val unityClass: Class<*>? by lazy { loadClassOrNull(UNITY_MAIN_ACTIVITY_CLASS_NAME) }
    val unityPlayerClass: Class<*>? by lazy { loadClassOrNull(UNITY_PLAYER_CLASS_NAME) }

    /**
     * The non-short-circuit or evaluates both lookups; unityPlayerClass plays no part here.
     */
    val isEngine: Boolean = (unrealClass != null) or (unityClass != null)

    private fun loadClassOrNull(className: String): Class<*>? =
        try {
            // Passing false loads the class without running its static initialisers; any
            // Throwable, such as ClassNotFoundException, yields null.
            Class.forName(className, false, javaClass.classLoader)
        } catch (e: Throwable) {
            null
        }

    fun isUnrealActivity(activity: Activity): Boolean {
        return unrealClass?.isAssignableFrom(activity.javaClass) == true
    }

    fun isUnityActivity(activity: Activity): Boolean {
        // If the Unity activity class is absent, the result is false and no field search runs.
        var isUnity = unityClass?.let {
            if (it.isAssignableFrom(activity.javaClass)) {
                return@let true
            }

            // This is the fallback for activities that do not extend UnityPlayerActivity: a custom
            // Activity holding a UnityPlayer field counts as Unity.
            var checked = unityActivityCheckedMap[activity.javaClass.name]
            if (checked == null) {
                checked = hasMember(activity.javaClass, UNITY_PLAYER_CLASS_NAME)
                unityActivityCheckedMap[activity.javaClass.name] = checked
            }

            return@let checked
        } ?: false
        return isUnity
    }

    // Walks up the activity class hierarchy looking for a declared field of the given type.
    @Suppress("UNCHECKED_CAST")
    private fun hasMember(cls: Class<out Activity>?, frontTypeName: String): Boolean {
        if (cls == null) {
            return false
        }
        // The walk stops at android.app.Activity itself, whose fields are never searched.
        if (Activity::class.java.name == cls.name) {
            return false
        }

        try {
            if (cls.declaredFields.any { frontTypeName == it.type.name }) {
                return true
            }
            // The Activity check above ends the walk first, so every superclass reached here is
            // still an Activity subtype, which the unchecked cast depends on.
            return hasMember(cls.superclass as Class<out Activity>, frontTypeName)
        } catch (e: Throwable) {
            ToyLog.e(DefaultCategory.COMMON, "isUnityClass exception: $e")
            return false
        }
    }
}
