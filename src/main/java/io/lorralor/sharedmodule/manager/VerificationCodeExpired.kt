/*
 * Tells the user by toast that the code expired, then requests a verification code again for the
 * same email.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

suspend fun verificationCodeExpired(context: Any, email: String) {
    KmmUtility.showToast(context, KmmStrings.get(context, "common_msg_code_expired_new_email_sent"), 3)
    KmmBYOUManager.requestBYOUVerificationCode(context, email, null)
}
