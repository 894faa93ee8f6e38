/*
 * Opens the sign-in server's identity verification page in a web dialog and turns the page's
 * result redirect into one callback. showPage builds the page address from the InSign server URL,
 * the target and the state, and stores it with the web token in the dialog's arguments. Page loads
 * that address with the token header and watches each navigation. When the result address comes
 * up, it dismisses itself and calls onSuccess with the key or onFailure with an error. A back
 * press reports a user cancel. The two callbacks are plain fields, set on the Page before
 * showDialog.
 */
package com.callalin.platform.ui.auth.iiv

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The sign-in server's identity verification page (<InSign>/iiv/<target>?state=..., the web token
 * in the x-ias-web-token header). The page ends on <InSign>/iiv/result with iivKey (the key of the
 * verification) or errorCode and errorText; closing it is the member's cancel (UserCancel).
 */
class NUIInsignIdentityVerification {
    enum class Target(val value: String) {
        PARENT("parent")
    }

    fun showPage(activity: Activity, target: Target, state: String, webToken: String, onSuccess: (String) -> Unit, onFailure: (NUIError) -> Unit) {
        Page().apply {
            arguments = Bundle().apply {
                putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                // Uri.Builder encodes the state as a query parameter; for example, target PARENT
                // with state "abc" gives <server>/iiv/parent?state=abc.
                putString(KEY_URL, Uri.parse(server() + "/iiv/" + target.value).buildUpon().appendQueryParameter("state", state).toString())
                putString(KEY_WEB_TOKEN, webToken)
            }
            this.onSuccess = onSuccess
            this.onFailure = onFailure
        }.showDialog(activity, TAG)
    }

    class Page : NUIDialogBase() {
        var onSuccess: ((String) -> Unit)? = null
        var onFailure: ((NUIError) -> Unit)? = null

        override fun createView(inflater: LayoutInflater, container: ViewGroup?): View = WebView(activity).apply {
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url
                    // Any address outside the result path returns false, so the WebView loads it
                    // itself; only the result redirect is handled here.
                    if (!url.toString().startsWith(server() + "/iiv/result")) {
                        return false
                    }
                    // A missing or empty iivKey counts as failure. An errorCode that is absent or
                    // not a number falls back to NeedAuth (errorCode=abc gives NeedAuth's value),
                    // and a missing errorText becomes an empty message.
                    val key = url.getQueryParameter("iivKey")
                    // The dialog is dismissed before either callback runs.
                    dismiss()
                    if (!key.isNullOrEmpty()) {
                        onSuccess?.invoke(key)
                    } else {
                        onFailure?.invoke(NUIError(url.getQueryParameter("errorCode")?.toIntOrNull() ?: AuthErrorCode.NeedAuth.value, url.getQueryParameter("errorText").orEmpty()))
                    }
                    // Returning true keeps the WebView from loading the result page.
                    return true
                }
            }
            // The header goes only with this first request; showPage always puts KEY_URL into the
            // arguments before the dialog is shown.
            loadUrl(arguments.getString(KEY_URL)!!, mapOf("x-ias-web-token" to arguments.getString(KEY_WEB_TOKEN).orEmpty()))
        }

        override fun onBackPressed() {
            super.onBackPressed()
            onFailure?.invoke(NUIError(AuthErrorCode.UserCancel.value, NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_logincancel)))
        }
    }

    companion object {
        const val TAG = "NUIInsignIdentityVerification"
        private const val KEY_URL = "url"
        private const val KEY_WEB_TOKEN = "webToken"

        /**
         * Read on each call, so building the page address and matching the result address both use
         * the current InSign setting.
         */
        private fun server() = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign)
    }
}
