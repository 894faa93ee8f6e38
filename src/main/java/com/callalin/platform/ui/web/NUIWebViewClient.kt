package com.callalin.platform.ui.web

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import com.callalin.platform.ui.web.legacy.NUIWebURLRequest
import com.callalin.platform.ui.web.legacy.NUIWebView
import kr.co.callalin.npaccount.eve.ExternalStoragePathHandler

/**
 * The page client of NUIWebView: a URL of one of the request's schemes runs that scheme's action
 * instead of loading; an event page gets its files (https://appassets.androidplatform.net/eve/...)
 * from the app's external files folder "eve"; the web view's progress shows while a page loads,
 * and its listener hears the pages start, finish and fail.
 */
open class NUIWebViewClient(private val context: Context) : WebViewClient() {
    var urlRequest: NUIWebURLRequest? = null

    private val eventFiles: WebViewAssetLoader by lazy {
        WebViewAssetLoader.Builder()
            .addPathHandler("/eve/", ExternalStoragePathHandler(context.getExternalFilesDir("eve")))
            .build()
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        val action = urlRequest?.schemeActions?.entries?.firstOrNull { url.startsWith(it.key) } ?: return false
        action.value.onSchemeAction(action.key, Uri.parse(url).query)
        return true
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        if (urlRequest?.eventWeb == true) eventFiles.shouldInterceptRequest(request.url) else null

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        container(view)?.apply {
            progressBar.visibility = View.VISIBLE
            webViewListener?.onPageStarted(url)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        container(view)?.apply {
            progressBar.visibility = View.GONE
            webViewListener?.onPageFinished(url)
        }
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) {
            container(view)?.apply {
                progressBar.visibility = View.GONE
                webViewListener?.onReceivedError(request.url.toString(), error.description.toString())
            }
        }
    }

    private fun container(view: WebView): NUIWebView? = view.parent as? NUIWebView
}
