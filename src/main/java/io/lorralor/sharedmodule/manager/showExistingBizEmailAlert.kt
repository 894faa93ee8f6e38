/*
 * Shows an alert with the localized existing-business-email message and a confirm label, and wires
 * its handlers back to the manager: one ends validation with false, false and null, and another
 * reruns callValidationCallback with the same inputs.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.launch

internal fun KmmBYOUManager.showExistingBizEmailAlert(
    context: Any,
    byouUser: KmmInvitedUser,
    accessKey: String,
    ignoreLastEnteringDate: Boolean
) {
    KmmUtility.showAlert(
        context,
        null,
        KmmStrings.get(context, "common_msg_existing_biz_email_try_again"),
        null,
        KmmStrings.confirm(context),
        null,
        {
            // The ?. call skips reporting when no validationCallback is set.
            validationCallback?.invoke(false, false, null)
        },
        {
            // Validation runs as a coroutine on the manager's scope
            scope.launch {
                // The labeled this selects the manager rather than the coroutine scope.
                this@showExistingBizEmailAlert.callValidationCallback(context, byouUser, accessKey, ignoreLastEnteringDate)
            }
        },
        { }
    )
}
