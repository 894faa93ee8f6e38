package com.callalin.platform.ui.web.interfaces

import android.view.View
import android.webkit.WebChromeClient

/**
 * What holds a web view for its chrome client: it closes the window when the page (or going back
 * past the first page) asks to, and shows or hides a page's custom (full-screen video) view,
 * which by default it does not.
 */
interface NUIWebChromeClientDelegate {
    fun closeWindow()

    fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
    }

    fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
    }
}
