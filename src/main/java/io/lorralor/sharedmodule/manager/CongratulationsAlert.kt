/*
 * Shows a congratulations alert with the selected-as-participant message and returns whatever
 * Boolean KmmUtility.showAlert yields.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

suspend fun congratulationsAlert(context: Any): Boolean {
    return KmmUtility.showAlert(
        context,
        KmmStrings.get(context, "common_text_congratulations"),
        KmmStrings.get(context, "common_msg_selected_as_participant")
    )
}
