/*
 * Shows an alert on the main dispatcher saying the gig does not meet its requirements, and reports
 * the user's choice through callback.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun KmmThinkerDataManager.showGigNotRecommendedAlert(context: Any?, callback: (Boolean) -> Unit) {
    CoroutineScope(Dispatchers.Main).launch {
        // The first handler passes false and the second passes true; the third does nothing, so in
        // that case callback is never called.
        KmmUtility.showAlert(context, null, KmmStrings.get(context, "common_msg_gig_not_meet_requirements"), KmmStrings.cancel(context), KmmStrings.get(context, "common_text_proceed"), null,
            {
                callback.invoke(false)
            },
            {
                callback.invoke(true)
            },
            {
            }
        )
    }
}
