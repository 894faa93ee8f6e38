/*
 * Shows a localized confirm dialog and turns its result into whether the user gave up phone
 * verification.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/**
 * @return true if user cancels the verification process
 */
internal suspend fun confirmUserCancelProcessDialog(context: Any?): Boolean {
    val title = KmmStrings.get(context, "common_text_are_you_sure")
    val subtitle = KmmStrings.get(context, "common_msg_phone_verification_needed_to_proceed")
    val verifyButtonText = KmmStrings.get(context, "common_text_verify")
    // The result is inverted: a true from showAlert gives false, meaning keep verifying, and
    // anything else gives true.
    return if (KmmUtility.showAlert(
            context,
            title = title,
            message = subtitle,
            confirmText = verifyButtonText
        )) false else true
}
