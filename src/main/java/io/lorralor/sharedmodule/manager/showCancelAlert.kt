/*
 * Builds a two-button alert with the shared cancel label and sends its cancel, confirm and dismiss
 * outcomes to the matching handlers.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

private fun showCancelAlert(context: Any, title: String, confirmText: String){
    KmmUtility.showAlert(
        context,
        null,
        title,
        KmmStrings.cancel(context),
        confirmText,
        null,
        ::onAlertCancel,
        ::onAlertConfirm,
        ::onAlertDismiss
    )
}
