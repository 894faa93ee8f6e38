package com.callalin.platform.ui.web.legacy.interfaces

/**
 * Hears the pages of an NUIWebView: a page starts and finishes loading, or fails (its URL and
 * the web view's description of the error).
 */
interface NUIWebViewListener {
    fun onPageStarted(url: String)

    fun onPageFinished(url: String)

    fun onReceivedError(url: String, description: String)
}
