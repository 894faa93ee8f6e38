package io.lorralor.sharedmodule.utils

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.android.material.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.manager.KmmIdentityManager

private fun dismissSnackBar(snackBar: Snackbar, view: View) { snackBar.dismiss() }

/**
 * A null function does nothing; otherwise it runs on the UI thread.
 */
private fun invokeOnUiThread(function: ((Unit) -> Unit)?, view: View) { Platform.runOnUiThread { function?.invoke(Unit) } }

fun Activity.showErrorSnackBar(error: Throwable?, createErrorLog: Boolean, retryCallback: ((Unit) -> Unit)?) {
    error?.printStackTrace()

    val displayMessage = error?.let { KmmCommonUtil.getDisplayMessage(it) } ?: "No error message found."
    // Outside DEBUG, session-token messages return early, so no snackbar is shown and no error log
    // is sent.
    if(KmmIdentityManager.environment != KmmEnvironmentType.DEBUG && (displayMessage == "Invalid session token" || displayMessage == "Session token is expired.")) return

    if(retryCallback != null)
        showSnackBar(displayMessage, KmmStrings.get(this, "common_text_retry"), retryCallback)
    else
        showSnackBar(displayMessage, null, null)
    if(createErrorLog) KmmCommonUtil.invokeFirebaseErrorCallback(error)
}

fun Activity.showSnackBar(message: String?, buttonText: String?, buttonCallback: ((Unit) -> Unit)?) {
    val view = this.findViewById<View>(android.R.id.content)
    val msg = message ?: "NO MESSAGE"
    // DEBUG snackbars stay until dismissed; other environments hide after the long duration.
    val snackBar = if (KmmIdentityManager.environment == KmmEnvironmentType.DEBUG)
                        Snackbar.make(view, msg, BaseTransientBottomBar.LENGTH_INDEFINITE)
                   else
                        Snackbar.make(view, msg, BaseTransientBottomBar.LENGTH_LONG)
    val textView = snackBar.view.findViewById<TextView>(R.id.snackbar_text)
    textView.maxLines = 5
    // A null or blank button text gets an OK action that only dismisses; buttonCallback is then
    // ignored.
    if(buttonText.isNullOrBlank()) snackBar.setAction(KmmStrings.ok(this)) { dismissSnackBar(snackBar, it) }
    else snackBar.setAction(buttonText) { invokeOnUiThread(buttonCallback, it) }
    snackBar.show()
}
