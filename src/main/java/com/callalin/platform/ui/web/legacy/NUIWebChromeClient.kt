package com.callalin.platform.ui.web.legacy

import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.callalin.platform.ui.web.NUIFileChooser
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate

/**
 * The chrome client of NUIWebView: a page's request to close its window goes to the delegate, a
 * file input opens NUIFileChooser (the file goes to the page unless its container was dismissed
 * meanwhile), and a page's custom view is the delegate's to show and hide.
 */
open class NUIWebChromeClient(private val activity: Activity) : WebChromeClient() {
    var delegate: NUIWebChromeClientDelegate? = null

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    override fun onCloseWindow(window: WebView) {
        delegate?.closeWindow()
    }

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
        NUIFileChooser.show(activity, null, fileChooserParams.acceptTypes?.firstOrNull()) { result ->
            val dismissed = (delegate as? NUIWebChromeClientContainerChecker)?.didDismiss() == true
            filePathCallback.onReceiveValue(if (result == null || dismissed) null else arrayOf(Uri.parse(result)))
        }
        return true
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        customView = view
        customViewCallback = callback
        delegate?.onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        customView?.let { delegate?.onHideCustomView(it, customViewCallback) }
        customView = null
        customViewCallback = null
    }
}
