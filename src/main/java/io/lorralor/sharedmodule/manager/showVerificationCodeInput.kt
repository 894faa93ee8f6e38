/*
 * Asks for the emailed code with a numeric input alert, then either validates it or reports
 * failure.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmKeyboardType
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

internal suspend fun showVerificationCodeInput(context: Any?, email: String) {
    val promptTitle = KmmStrings.get(context, "common_msg_byou_email_code_sent")
    val verificationCodeFieldTitle = KmmStrings.get(context, "common_text_enter_code")
    // A non-null entry becomes code for validateBYOUVerificationCode. If showSingleInputAlert
    // yields null, validationCallback instead gets false, false, null, when a callback is set.
    KmmUtility.showSingleInputAlert(
        context,
        title = promptTitle,
        value = verificationCodeFieldTitle,
        keyboardType = KmmKeyboardType.NUMBER,
    )?.run {
        KmmBYOUManager.validateBYOUVerificationCode(context, code = this, email)
    } ?: KmmBYOUManager.validationCallback?.invoke(false, false, null)
}
