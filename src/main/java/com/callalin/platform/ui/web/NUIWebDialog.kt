/*
 * Shows a web page in a dialog whose view createView builds: a vertical layout with the optional
 * title bar on top and the web view filling the rest. setUp must run first, and newInstance does
 * this, because createView reads webInfo. onDismiss uses a dismissed flag so that its cleanup and
 * the listener run only once.
 */
package com.callalin.platform.ui.web

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface
import com.callalin.platform.ui.web.legacy.NUIWebURLRequest
import com.callalin.platform.ui.web.legacy.NUIWebView

/**
 * The platform's web dialog: a page (NUIWebInfo) in an NUIWebView under an optional title bar
 * (back, title, close). Back goes to the previous page, and closes the dialog on the first; a
 * page may close it too (window.close()). With inSignSSO the signed-in member's game token goes
 * with the page (header x-insign-game-token). The close listener hears the dialog close once, with
 * the URL of the page it showed last.
 */
open class NUIWebDialog : NUIDialogBase(), NUIWebChromeClientContainerChecker {
    companion object {
        const val GAME_TOKEN_HEADER = "x-insign-game-token"

        /** fullScreen: the dialog covers the status bar; else it does so over a full-screen activity. */
        @JvmStatic
        fun newInstance(activity: Activity, webInfo: NUIWebInfo, fullScreen: Boolean): NUIWebDialog =
            NUIWebDialog().also { it.setUp(activity, webInfo, fullScreen) }
    }

    /**
     * Only setUp sets this, so an instance built without newInstance throws when createView reads
     * it.
     */
    lateinit var webInfo: NUIWebInfo
        private set
    var webView: NUIWebView? = null
        private set

    private val javascriptInterfaces = mutableListOf<NUIWebJavascriptInterface>()
    private var closeListener: ((NUIWebDialog, String?) -> Unit)? = null
    private var backButton: View? = null
    private var backButtonHidden = false
    private var dismissed = false

    protected fun setUp(activity: Activity, webInfo: NUIWebInfo, fullScreen: Boolean) {
        this.webInfo = webInfo
        // Keeps this instance across activity recreation, because webInfo and the listeners live
        // in fields rather than in the arguments.
        retainInstance = true
        arguments = Bundle().apply {
            // fullScreen picks the full-screen style; otherwise getToyDefaultTheme chooses a theme
            // for the activity.
            putInt("android:theme", if (fullScreen) R.style.NUIToyDefaultTheme_Fullscreen else getToyDefaultTheme(activity))
        }
    }

    fun setCloseListener(listener: (NUIWebDialog, String?) -> Unit) {
        closeListener = listener
    }

    /**
     * Kept in the list for a web view built later, and added at once to a web view that already
     * exists.
     */
    fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        javascriptInterfaces += javascriptInterface
        webView?.addJavascriptInterface(javascriptInterface)
    }

    /**
     * The flag covers a back button that is not created yet, and the visibility change covers one
     * that is already shown.
     */
    fun hideBackButton() {
        backButtonHidden = true
        backButton?.visibility = View.GONE
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val context = inflater.context
        val web = NUIWebView(context)
        // The chrome client reaches closeWindow and didDismiss through this delegate.
        web.chromeClient.delegate = this
        javascriptInterfaces.forEach { web.addJavascriptInterface(it) }
        webView = web

        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        if (webInfo.hasTitleBar) {
            root.addView(LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                backButton = button(context, R.string.nui_web_back) { web.goBack() }.also {
                    it.visibility = if (backButtonHidden) View.GONE else View.VISIBLE
                    addView(it)
                }
                addView(TextView(context).apply {
                    text = webInfo.title
                    gravity = Gravity.CENTER
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(button(context, R.string.nui_web_close) { dismiss() })
            })
        }
        // With zero height and weight 1, the web view fills the space the title bar leaves.
        root.addView(web, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        // The headers are copied, so adding the token leaves webInfo.headers unchanged and keeps
        // their order.
        val headers = LinkedHashMap(webInfo.headers.orEmpty())
        if (webInfo.inSignSSO) {
            // Without a valid session or token, the page loads with no token header.
            NXToySessionManager.getInstance().validSession?.nptoken?.let { headers[GAME_TOKEN_HEADER] = it }
        }
        web.load(NUIWebURLRequest(webInfo.url, headers, webInfo.schemeActions, webInfo.eventWeb))
        return root
    }

    private fun button(context: Context, text: Int, onClick: () -> Unit): Button =
        Button(context).apply {
            setText(text)
            setOnSwallowClickListener { onClick() }
        }

    override fun onBackPressed() {
        // Dismisses only when there is no web view or goBack yields null.
        webView?.goBack() ?: dismiss()
    }

    override fun closeWindow() {
        // Stops a page's close request from dismissing a dialog that is already gone.
        if (!dismissed) {
            dismiss()
        }
    }

    override fun didDismiss(): Boolean = dismissed

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onDismiss may be called more than once, and this check keeps the cleanup and the
        // listener to the first call.
        if (dismissed) {
            return
        }
        dismissed = true
        // The URL is read before the web view is destroyed, so the listener gets the last page
        // shown.
        val url = webView?.url
        webView?.destroy()
        closeListener?.invoke(this, url)
    }
}
