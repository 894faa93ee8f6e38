package com.callalin.platform.ui.web.legacy

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.web.NUIWebViewClient
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface
import com.callalin.platform.ui.web.legacy.interfaces.NUIWebViewListener

/**
 * Construction throws a NullPointerException unless the context is, or wraps, an Activity, because
 * the chromeClient initializer asserts getActivity() is non-null.
 */
open class NUIWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    /**
     * WebViewListener
     */
    var webViewListener: NUIWebViewListener? = null

    /**
     * List of JS interfaces
     */
    private val javascriptInterfaces: MutableList<NUIWebJavascriptInterface> by lazy { mutableListOf<NUIWebJavascriptInterface>() }

    /**
     * ProgressBar
     */
    internal val progressBar: NUIProgressBar by lazy {
        NUIProgressBar(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            visibility = View.GONE
        }
    }

    /**
     * Enable/disable WebView timer
     */
    private val enableWebViewTimer: Boolean by lazy {
        false
    }

    /**
     * WebViewClient
     */
    open var webViewClient = NUIWebViewClient(context)
        set(value) {
            field = value
            webView.webViewClient = field
        }

    /**
     * ChromeClient
     */
    internal open var chromeClient = NUIWebChromeClient(getActivity()!!)
        set(value) {
            field = value
            webView.webChromeClient = field
        }

    /**
     * WebView that holds
     */
    var webView: WebView

    /**
     * Current URL
     */
    val url: String?
        get() = webView.url

    init {
        WebView(context).also {
            // initWebView runs before webView is assigned; it can read webViewClient and
            // chromeClient only because both are declared, and so initialized, above this block.
            initWebView(it)
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            webView = it

            addView(it)
            addView(progressBar)

            // The progress bar is added after the WebView and brought to front so that it draws
            // over the page.
            progressBar.bringToFront()
        }
    }

    fun onResume() {
        if (enableWebViewTimer) {
            // Pausing or resuming timers affects every WebView in the process, not only this one.
            webView.resumeTimers()
        }
    }

    fun onPause() {
        if (enableWebViewTimer) {
            webView.pauseTimers()
        }
    }

    protected fun getActivity(): Activity? {
        var context = context
        // Walks the wrapper chain until an Activity is found; returns null if none of the chain is
        // one.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * WebView Initialization
     *
     * @param webView WebView
     */
    internal open fun initWebView(webView: WebView) {
        val webSettings = webView.settings

        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true

        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        webView.webViewClient = webViewClient
        webView.webChromeClient = chromeClient

        // Registers every interface added so far; during construction the list is still empty.
        for (nuiwji: NUIWebJavascriptInterface in javascriptInterfaces) {
            webView.addJavascriptInterface(nuiwji, nuiwji.name)
        }
    }

    /**
     * Add a Javascript interface.
     *
     * @param javascriptInterface NUIWebJavascriptInterface
     */
    fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        // Kept in the list so initWebView can register it again; the page sees a newly added
        // object only after its next load.
        javascriptInterfaces.add(javascriptInterface)
        webView.addJavascriptInterface(javascriptInterface, javascriptInterface.name)
    }

    /**
     * Load HTTP/HTTPS URL using an url string.
     *
     * @param url Url string
     */
    fun load(url: String) {
        if (url.isEmpty()) {
            return
        }

        load(NUIWebURLRequest(url))
    }

    /**
     * Load HTTP/HTTPS URL using an NUIWebURLRequest instance.
     *
     * @param request NUIWebURLRequest
     */
    fun load(request: NUIWebURLRequest) {
        val url = request.url
        if (url.isEmpty()) {
            return
        }

        val webView = webView
        val webViewClient = webViewClient
        // The client is given the request before loading starts.
        webViewClient.urlRequest = request
        webView.webViewClient = webViewClient

        val requestHeader: Map<String, String>? = request.requestHeader
        // A null or empty header map falls back to the plain loadUrl overload.
        if (requestHeader == null || requestHeader.isEmpty()) {
            this.webView.loadUrl(url)
        } else {
            this.webView.loadUrl(url, requestHeader)
        }
    }

    /**
     * Refresh page
     */
    fun reload() {
        webView.reload()
    }

    /**
     * Check if the WebView can go back to the previous page.
     *
     * @return Whether the WebView can go back to the previous page
     */
    fun canGoBack(): Boolean = webView.canGoBack()

    /**
     * Go back to the previous page.
     * If history list does not exist, call delegate.closeWindow() via NUIWebChromeClientDelegate.
     */
    fun goBack() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            // With no history the window is closed instead; if no delegate is set, nothing
            // happens.
            chromeClient.delegate?.closeWindow()
        }
    }

    /**
     * Loads the given URL with the specified byte array using the HTTP method `POST`.
     *
     * @param url       URL
     * @param postData  The content of the post data.
     */
    fun postUrl(url: String, postData: ByteArray) {
        webView.postUrl(url, postData)
    }

    /**
     * Stop page loading
     */
    fun stopLoading() {
        webView.stopLoading()
    }

    /**
     * Cache Clear
     *
     * @param includeDiskFiles True if the cache files on the disk should also be cleared
     */
    fun clearCache(includeDiskFiles: Boolean) {
        webView.clearCache(includeDiskFiles)
    }

    /**
     * Release a specific interface from WebView
     *
     * @param interfaceName Interface name
     */
    fun removeJavascriptInterface(interfaceName: String) {
        // Only the WebView registration is dropped; the stored list still holds the interface.
        webView.removeJavascriptInterface(interfaceName)
    }

    fun destroy() {
        webView.destroy()
    }
}
