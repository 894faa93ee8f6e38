package com.callalin.core_ktx.core.android

/**
 * Told by NXPProcessLifecycleCallbackManager when the game comes to the foreground (onResume) and
 * goes to the background (onPause).
 */
interface NXPProcessLifecycleObserver {
    fun onResume()
    fun onPause()
}
