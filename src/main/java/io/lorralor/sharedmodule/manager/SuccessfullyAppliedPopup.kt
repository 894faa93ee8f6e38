/*
 * Shows the successfully-applied alert with the application-completed message and returns
 * KmmUtility.showAlert's Boolean result.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

suspend fun successfullyAppliedPopup(context: Any): Boolean {
    return KmmUtility.showAlert(
        context,
        KmmStrings.get(context, "common_text_successfully_applied"),
        KmmStrings.get(context, "common_msg_application_completed_contact_later")
    )
}
