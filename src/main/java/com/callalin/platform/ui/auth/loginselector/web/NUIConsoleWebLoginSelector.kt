package com.callalin.platform.ui.auth.loginselector.web

import android.app.Activity
import android.webkit.JavascriptInterface
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * The console's login page (the sign-in server's /login, in NUIWebDialog). Its script
 * (window.consolelogin) signs in with the membership picked on the page through the login view
 * delegate, whose answer goes to loginListener and closes the page, or hands the choice to the
 * app's own login screen (showDefaultLoginSelector), which the page closes for; closing it otherwise
 * answers LOGIN_USER_CANCELED.
 */
class NUIConsoleWebLoginSelector {
    fun show(activity: Activity, delegate: NUILoginViewDelegate, showDefaultLoginSelector: () -> Unit, loginListener: (ToyLoginResult) -> Unit) {
        val url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign) + "/login"
        val dialog = NUIWebDialog.newInstance(activity, NUIWebInfo(url), false)
        var answered = false
        fun answer(result: ToyLoginResult) {
            if (!answered) {
                answered = true
                loginListener(result)
            }
        }
        dialog.addJavascriptInterface(object : NUIWebJavascriptInterface("consolelogin") {
            @JavascriptInterface
            fun signIn(providerCode: Int) = activity.runOnUiThread {
                delegate.loginWithType(activity, providerCode) { result ->
                    answer(result as? ToyLoginResult ?: ToyLoginResult(result.errorCode, result.errorText, result.errorDetail, result.requestTag))
                    dialog.closeWindow()
                }
            }

            @JavascriptInterface
            fun showDefaultLoginSelector() = activity.runOnUiThread {
                answered = true
                dialog.closeWindow()
                showDefaultLoginSelector()
            }
        })
        dialog.setCloseListener { _, _ ->
            answer(ToyLoginResult(NXToyErrorCode.LOGIN_USER_CANCELED.code, "", "", 0))
        }
        dialog.showDialog(activity, "NUIConsoleWebLoginSelector")
    }
}
