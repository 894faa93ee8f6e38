/*
 * Shows an alert with the caller's message and a confirm label. One handler reports false, false
 * and null to validationCallback, and another reruns callValidationCallback with the unchanged
 * user, key and date flag.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.launch

internal fun KmmBYOUManager.showStatusAlert(
    context: Any,
    message: String,
    byouUser: KmmInvitedUser,
    accessKey: String,
    ignoreLastEnteringDate: Boolean
) {
    KmmUtility.showAlert(
        context,
        null,
        message,
        null,
        KmmStrings.confirm(context),
        null,
        {
            // Nothing is reported when validationCallback is null.
            validationCallback?.invoke(false, false, null)
        },
        {
            // Validation runs as a coroutine on the manager's scope
            scope.launch {
                // The labeled this targets the manager, not the launched coroutine's receiver.
                this@showStatusAlert.callValidationCallback(context, byouUser, accessKey, ignoreLastEnteringDate)
            }
        },
        { }
    )
}
