package kr.co.callalin.toy.android.web.jsinterface

import android.app.Activity
import android.webkit.JavascriptInterface
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface
import kr.co.callalin.toy.android.ui.board.NXPWebDialog

/**
 * What the PlayNow page calls (window.playnow): its sign-in answer, the terms agreed, the sign-in's
 * completion with its ticket, a page to open in a new window and the app's methods (close,
 * sign-out, the login selector, the account settings). Each reaches the callback on the main
 * thread. onResume tells the page that the app is back in front (the page's onResume()).
 */
class NXPPlayNowInterface(
    private val activity: Activity,
    private val dialog: NXPWebDialog,
    private val callback: NXPPlayNowInterfaceCallback,
) : NUIWebJavascriptInterface("playnow") {
    enum class Method { CLOSE, SIGN_OUT, MOVE_LOGIN_SELECTOR, MOVE_ACCOUNT_SETTINGS }

    interface NXPPlayNowInterfaceCallback {
        fun onSignIn(data: String)
        fun onAgreeTerms(data: String)
        fun onCompleteSignIn(ticket: String)
        fun openNewWindow(url: String)
        fun execute(method: Method)
    }

    @JavascriptInterface
    fun signIn(data: String) = activity.runOnUiThread { callback.onSignIn(data) }

    @JavascriptInterface
    fun agreeTerms(data: String) = activity.runOnUiThread { callback.onAgreeTerms(data) }

    @JavascriptInterface
    fun completeSignIn(ticket: String) = activity.runOnUiThread { callback.onCompleteSignIn(ticket) }

    @JavascriptInterface
    fun openNewWindow(url: String) = activity.runOnUiThread { callback.openNewWindow(url) }

    /** A method by its name ("CLOSE", "SIGN_OUT", ...); an unknown name does nothing. */
    @JavascriptInterface
    fun execute(method: String) = activity.runOnUiThread {
        Method.values().firstOrNull { it.name == method }?.let { callback.execute(it) }
    }

    fun onResume() {
        dialog.webView?.webView?.evaluateJavascript("window.onResume && window.onResume()", null)
    }
}
