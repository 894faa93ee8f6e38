package com.callalin.platform.ui.interfaces

/**
 * A screen that shows progress while it waits (and takes no input meanwhile).
 */
interface NUIProgress {
    fun showProgress()

    fun hideProgress()

    fun isShowingProgress(): Boolean
}
