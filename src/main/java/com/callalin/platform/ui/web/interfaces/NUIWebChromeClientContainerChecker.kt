package com.callalin.platform.ui.web.interfaces

import android.view.View
import android.webkit.WebChromeClient

/**
 * Adds a dismissal check to the delegate. The custom-view overrides only forward to the delegate's
 * default implementations, so implementers get that behaviour unless they override them.
 */
interface NUIWebChromeClientContainerChecker : NUIWebChromeClientDelegate {

    /**
     * Checks whether the container has been dismissed
     * @return Returns whether the container has been dismissed
     */
    fun didDismiss(): Boolean

    /**
     * Notifies the Web view client that a custom video view was hidden.
     *
     * @param view The view previously set as the custom video view
     * @param callback The callback used to notify the WebCore view
     */
    override fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
        super.onHideCustomView(view, callback)
    }

    /**
     * Notifies the web view client that a new custom video view has been shown.
     *
     * @param view The view to set as a custom video view
     * @param callback The callback used to notify the WebCore view
     */
    @Suppress("DEPRECATION")
    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
        super.onShowCustomView(view, callback)
    }
}
