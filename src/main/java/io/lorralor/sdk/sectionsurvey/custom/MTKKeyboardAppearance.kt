/*
 * Tracks whether the keyboard is shown and tells registered listeners when that changes. onShow
 * ignores repeated values, and listeners run in the order they were added.
 */
package io.lorralor.sdk.sectionsurvey.custom

import android.os.Build

object MTKKeyboardAppearance {

    private val listeners: MutableList<(Boolean) -> Unit> = mutableListOf()

    private var isKeyboardShown = false

    fun onShow(isShow: Boolean) {
        if (isKeyboardShown != isShow){
            isKeyboardShown = isShow
            notifyListeners(isShow)
        }
    }

    fun clearListeners(){
        listeners.clear()
    }

    fun addListener(listener: (Boolean) -> Unit): Boolean {
        return listeners.add(listener)
    }

    private fun notifyListeners(isShow: Boolean){
        // Below API 34 the stored state still updates, but no listener is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            for (listener in listeners)
                listener(isShow)
        }
    }
}
