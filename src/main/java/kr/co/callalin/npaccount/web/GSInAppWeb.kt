/*
 * Hosts one web view over the activity's content for the engine. The first show() creates the
 * NUIWebView, connects its page events to the three loading callbacks and a page's window close to
 * close(), and adds it to android.R.id.content with margins converted from dp. Later show() or
 * load() calls reuse that view. The webView field is the only shared state: close() clears it
 * before it removes and destroys the view, so canGoBack, goBack and load do nothing until show()
 * runs again. Each request becomes an NUIWebURLRequest whose scheme actions call the engine's
 * function with the scheme name.
 */
package kr.co.callalin.npaccount.web

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.platform.ui.web.NUIWebSchemeAction
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.web.legacy.NUIWebURLRequest
import com.callalin.platform.ui.web.legacy.NUIWebView
import com.callalin.platform.ui.web.legacy.interfaces.NUIWebViewListener
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener

/**
 * The engine's in-game web view (GSWebJNISupport): an NUIWebView laid over the activity's
 * content within its margins (dp), which loads the engine's pages and tells the engine's
 * listeners what they do; closing it (close(), or a page's window.close()) takes it away and
 * tells the close listener.
 */
class GSInAppWeb @JvmOverloads constructor(margins: NXPWebSettings.Margins? = null, val tag: String? = null) {
    var marginSetting: NXPWebSettings.Margins? = margins
        set(value) {
            field = value
            // A web view that is already shown takes the new margins at once; with none shown,
            // they apply at the next show().
            webView?.let { it.layoutParams = layoutParams(it) }
        }

    var webView: NUIWebView? = null
        private set

    private var onStarted: ((String) -> Unit)? = null
    private var onFinished: ((String) -> Unit)? = null
    private var onError: ((String) -> Unit)? = null
    private var closeListener: NPCloseListener? = null

    fun setOnStartedLoadingListener(listener: (String) -> Unit) {
        onStarted = listener
    }

    fun setOnFinishedLoadingListener(listener: (String) -> Unit) {
        onFinished = listener
    }

    fun setOnReceivedErrorListener(listener: (String) -> Unit) {
        onError = listener
    }

    fun setOnCloseListener(listener: NPCloseListener?) {
        closeListener = listener
    }

    /** Lays the web view over the activity (once) and loads the page. */
    fun show(activity: Activity, request: GSInAppWebRequestInfo) {
        // The shown view is reused, so a second show() only loads the new page; the listeners and
        // the delegate are attached once, when the view is created.
        val web = webView ?: NUIWebView(activity).also { web ->
            web.webViewListener = object : NUIWebViewListener {
                override fun onPageStarted(url: String) {
                    onStarted?.invoke(url)
                }

                override fun onPageFinished(url: String) {
                    onFinished?.invoke(url)
                }

                override fun onReceivedError(url: String, description: String) {
                    // Only the description reaches onError; the failed URL is dropped.
                    onError?.invoke(description)
                }
            }
            web.chromeClient.delegate = object : NUIWebChromeClientDelegate {
                // A page's window.close() goes through close() as well, so the close listener
                // hears it.
                override fun closeWindow() = close()
            }
            webView = web
            activity.findViewById<ViewGroup>(android.R.id.content).addView(web, layoutParams(web))
        }
        web.load(toURLRequest(request))
    }

    fun load(request: GSInAppWebRequestInfo) {
        webView?.load(toURLRequest(request))
    }

    fun close() {
        val web = webView ?: return
        // Cleared first, so a second close() returns at the line above and the listener hears only
        // one close per shown view.
        webView = null
        (web.parent as? ViewGroup)?.removeView(web)
        web.destroy()
        closeListener?.onClose(NXToyCloseResult())
    }

    fun canGoBack(): Boolean = webView?.canGoBack() ?: false

    fun goBack() {
        webView?.goBack()
    }

    private fun layoutParams(web: NUIWebView): FrameLayout.LayoutParams {
        val density = web.resources.displayMetrics.density
        // With no margins set, every side is zero. For example, left 16 dp at density 2.75 gives
        // (16*2.75).toInt() = 44 px, with the fraction dropped.
        val margins = marginSetting ?: NXPWebSettings.Margins()
        return FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            setMargins((margins.left * density).toInt(), (margins.top * density).toInt(), (margins.right * density).toInt(), (margins.bottom * density).toInt())
        }
    }

    /**
     * A null URL becomes the empty string and a null set of scheme actions becomes an empty map.
     * Each scheme's action ignores its two arguments and passes the scheme name, and does nothing
     * when no function is set for that scheme.
     */
    private fun toURLRequest(request: GSInAppWebRequestInfo): NUIWebURLRequest =
        NUIWebURLRequest(request.url.orEmpty(), request.headers, request.schemeActions.orEmpty().associate { (scheme, action) ->
            scheme to NUIWebSchemeAction { _, _ -> action?.invoke(scheme) }
        })
}
