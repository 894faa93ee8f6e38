/*
 * Prompts for an e-mail and a screen name in one multi-input alert and returns
 * showMultiInputAlert's result unchanged, which may be null.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmAutoCapitalizeType
import io.lorralor.sharedmodule.enum_.KmmKeyboardType
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/**
 * The lists are index-aligned; validators serve as the field placeholders, and a null screenName
 * defaults to empty.
 */
suspend fun emailAndScreenNameInputs(screenName: String?, context: Any?, validators: List<String>): List<String>? {
    // First field is the e-mail (starts empty), second the screen name
    return KmmUtility.showMultiInputAlert(
        context,
        message = KmmStrings.get(context, "common_msg_enter_email_screen_name"),
        placeholders = validators,
        defaultValues = listOf("", screenName ?: ""),
        autoCapitalizeTypes = listOf(null, KmmAutoCapitalizeType.WORDS),
        keyboardTypes = listOf(KmmKeyboardType.EMAIL, KmmKeyboardType.CLASSIC)
    )
}
