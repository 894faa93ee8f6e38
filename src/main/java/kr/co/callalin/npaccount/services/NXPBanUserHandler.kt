package kr.co.callalin.npaccount.services

import android.app.Activity
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.npaccount.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Tells a member whom the service banned why (the result's text and code); onClosed runs once the
 * notice is closed.
 */
class NXPBanUserHandler(private val activity: Activity, private val onClosed: () -> Unit) {
    fun onResult(result: NXToyResult) {
        NUIAlertDialog(activity).apply {
            setMessage(result.errorText + "(" + result.errorCode + ")")
            setPositiveButtonText(NUILocaleManager.localizedContext(activity).getString(R.string.confirm))
            setOnDismissListener { onClosed() }
        }.show()
    }
}
