/*
 * Runs parental identity verification for the signed-in user. A valid session with a main provider
 * login type is required; without one, an error dialog is shown and the
 * NotUsedGuestUserOrNotLoggedInUser code is reported. Otherwise a web token is issued and the
 * verification page opens with the PARENT target. Success hands the key straight to the callback.
 * Each failure is shown in a dialog first, and the callback fires only after that dialog is
 * confirmed or cancelled.
 */
package com.callalin.platform.ui.auth

import android.app.Activity
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAuth {
    fun verifyParentalIdentity(activity: Activity, callback: VerifyParentalIdentityCallback) {
        val session = NXToySessionManager.getInstance().validSession
        // The check rejects both a missing session and a session whose type is not a main provider
        // type.
        if (session == null || !NXToyLoginType.isMainProviderType(session.type)) {
            val errorCode = AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value
            val errorText = NUILocaleManager.localizedContext(activity).getString(R.string.npres_not_used_guest_user_or_not_logined_user_message)
            // The dialog shows the text with the code appended, for example "text (code)", while
            // the callback receives only the text.
            showConfirmDialog(activity, "$errorText ($errorCode)") {
                callback.onFailure(
                    NUIError(
                        code = errorCode,
                        message = errorText,
                        detail = null
                    )
                )
            }
        } else {
            NXPAuth.issueWebToken(object : NXPAuth.EncryptForIdentityVerificationCallback {
                override fun onComplete(state: String, webToken: String) {
                    // The state and token from issueWebToken are passed through unchanged; the
                    // result handlers are private functions of this anonymous callback object.
                    NUIInsignIdentityVerification().showPage(activity, target = NUIInsignIdentityVerification.Target.PARENT, state, webToken, ::handleSuccess, ::handleFailure)
                }

                override fun onFailure(error: NXPError) {
                    val retryText = NUILocaleManager.localizedContext(activity).getString(R.string.npres_common_error_retry_message)
                    // The callback receives the localized retry text as its message; the server's
                    // errorText is only written to the log.
                    showConfirmDialog(activity, retryText + " (" + error.errorCode + ")", confirmBlock = { callback.onFailure(NUIError(error.errorCode, retryText, null)) })
                    ToyLog.e(Authentication.AUTHENTICATION,"[Fail] issueWetToken. errorCode:${error.errorCode} errorText:${error.errorText}")
                }

                private fun handleSuccess(iivKey: String) {
                    callback.onSuccess(iivKey)
                }

                private fun handleFailure(error: NUIError) {
                    // A user cancel is remapped to VerifyParentalIdentityCancel, with the
                    // localized cancel text used as both message and detail; every other error is
                    // copied field by field.
                    val convertedError = if (error.code == AuthErrorCode.UserCancel.value) {
                        val cancelText = NUILocaleManager.localizedContext(activity).getString(R.string.npres_parental_iv_cancel_message)
                        NUIError(
                            code = AuthErrorCode.VerifyParentalIdentityCancel.value,
                            message = cancelText,
                            detail = cancelText
                        )
                    } else {
                        NUIError(error.code, error.message, error.detail)
                    }
                    showConfirmDialog(activity, convertedError.message + " (" + convertedError.code + ")", confirmBlock = { callback.onFailure(convertedError) })
                }
            })
        }
    }

    /**
     * Both the confirm button and cancelling the dialog run confirmBlock, so the caller is
     * notified whichever way the dialog closes.
     */
    private fun showConfirmDialog(activity: Activity, message: String, confirmBlock: () -> Unit) {
        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(message)
        dialog.setPositiveButton(NUILocaleManager.localizedContext(activity).getString(R.string.confirm)) { confirmBlock.invoke() }
        dialog.setOnCancelListener {
            confirmBlock.invoke()
        }
        dialog.show()
    }

    /**
     * onSuccess receives the key returned by the verification page; onFailure is called only after
     * the error dialog has been dismissed.
     */
    interface VerifyParentalIdentityCallback {
        fun onSuccess(iivKey: String)
        fun onFailure(error: NUIError)
    }
}
