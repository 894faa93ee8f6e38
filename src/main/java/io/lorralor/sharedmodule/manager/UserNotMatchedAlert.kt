/*
 * Shows the user-not-matched message plus the KmmStrings.ok text, passing null for every other
 * positional argument and returning nothing.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

fun userNotMatchedAlert(context: Any) {
    KmmUtility.showAlert(
        context,
        null,
        KmmStrings.get(context, "common_msg_complete_user_not_matched"),
        null,
        KmmStrings.ok(context),
        null,
        null,
        null,
        null
    )
}
