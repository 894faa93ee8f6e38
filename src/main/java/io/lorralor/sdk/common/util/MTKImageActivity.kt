/*
 * MTKImageActivity shows one image full screen by loading a small generated HTML page into a
 * WebView built at runtime. open passes the URL as an intent extra, and onCreate finishes at once
 * when that extra is missing or empty. A tap finishes the activity, both through the page script,
 * which calls closeActivity via the interface registered as "Android", and through a click
 * listener on the WebView. onDestroy detaches and tears down the WebView.
 */
package io.lorralor.sdk.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import io.lorralor.sdk.common.databinding.MtkImageActivityBinding

class MTKImageActivity : Activity() {

    companion object {
        private const val INTENT_URL = "INTENT_URL"
        fun open(context: Context, url: String) {
            context.startActivity(
                Intent(context, MTKImageActivity::class.java).apply {
                    putExtra(INTENT_URL, url)
                }
            )
        }
    }

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding by lazy {
        MtkImageActivityBinding.inflate(layoutInflater)
    }

    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val url = intent.getStringExtra(INTENT_URL)
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        webView = createWebView().apply {
            // The page is generated inline with no base URL, so the image URL is the only thing
            // fetched.
            loadDataWithBaseURL(null, getHtml(url), "text/html", "UTF-8", null)
            setOnClickListener {
                finish()
            }
        }
    }

    private fun createWebView() : WebView {
        // Built on the application context and added to the binding root here, so the caller only
        // has to load content.
        return WebView(applicationContext).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            binding.root.addView(this)
            webViewClient = WebViewClient()
            webChromeClient = WebChromeClient()
            // Exposes this activity to page script as the object Android; with JavaScript enabled,
            // only methods marked @JavascriptInterface, here closeActivity, can be called.
            addJavascriptInterface(this@MTKImageActivity, "Android")
            settings.javaScriptEnabled = true
            // Pinch zoom comes from the built-in controls, while the on-screen zoom buttons stay
            // hidden.
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the WebView from the layout before it is destroyed.
        binding.root.removeAllViews()
        webView?.let {
            try {
                it.removeJavascriptInterface("Android")
                // Clears the page, history and cache before destroy. Any failure is only logged,
                // and the field is cleared in every case.
                it.loadUrl("about:blank")
                it.clearHistory()
                it.webChromeClient = null
                it.removeAllViews()
                it.clearCache(true)
                it.removeAllViewsInLayout()
                it.visibility = View.GONE
                it.destroy()
            } catch (thr: Throwable) {
                thr.printStackTrace()
            }
            webView = null
        }
    }

    /**
     * Called by the page's click handler. The annotation is what makes it reachable from
     * JavaScript.
     */
    @JavascriptInterface
    fun closeActivity() {
        finish()
    }

    // The URL is HTML-escaped so it cannot break out of the src attribute
    private fun getHtml(imageUrl: String): String {
        // The page centers the image and scales it to fit inside the viewport, on a white
        // background that turns black in dark mode.
        return """
        <html>
        <head>
            <style>
                body, html {
                    height: 100%;
                    margin: 0;
                    display: flex;
                    justify-content: center;
                    align-items: center;
                    background-color: white;
                }
                @media (prefers-color-scheme: dark) {
                    body, html {
                        background-color: black;
                    }
                }
                img {
                    max-width: 100%;
                    max-height: 100%;
                    object-fit: contain;
                }
            </style>
            <script type="text/javascript">
                document.addEventListener("click", function() {
                    Android.closeActivity();
                });
            </script>
        </head>
        <body>
            <img src="${TextUtils.htmlEncode(imageUrl)}" alt="Image" />
        </body>
        </html>
    """
    }

}
