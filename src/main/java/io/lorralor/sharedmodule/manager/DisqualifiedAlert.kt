/*
 * Shows an alert with only the disqualification message, passed by name, and returns
 * KmmUtility.showAlert's Boolean.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

suspend fun disqualifiedAlert(context: Any): Boolean {
    return KmmUtility.showAlert(
        context,
        message = KmmStrings.get(context, "common_msg_application_disqualified")
    )
}
