/*
 * Gives a screen with a progress view the show, hide and query of NUIProgress by toggling that
 * view's visibility. A change requested off the main thread is moved onto it.
 */
package com.callalin.platform.ui.interfaces

import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * A screen whose progress is progressView, shown and hidden on the main thread.
 */
interface NUIProgressView<T : View> : NUIProgress {
    val progressView: T

    override fun showProgress() = setProgressVisibility(View.VISIBLE)

    override fun hideProgress() = setProgressVisibility(View.GONE)

    override fun isShowingProgress(): Boolean = progressView.isShown

    private fun setProgressVisibility(visibility: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            progressView.visibility = visibility
        } else {
            // Off the main thread the change is posted and happens later, so isShowingProgress may
            // still report the old state right after the call.
            Handler(Looper.getMainLooper()).post { progressView.visibility = visibility }
        }
    }
}
