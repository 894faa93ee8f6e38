/*
 * Prompts for an invitation code in an all-caps single-input alert; any Throwable from that prompt
 * leads to a cancel confirmation.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmAutoCapitalizeType
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

suspend fun inviteCodeInput(context: Any?): String? {
    try {
        return KmmUtility.showSingleInputAlert(
            context,
            message = KmmStrings.get(context, "common_msg_nexon_enter_the_invitation_code"),
            placeholder = KmmStrings.get(context, "common_text_invitation_code"),
            autoCapitalizeType = KmmAutoCapitalizeType.ALL
        )
    } catch (e: Throwable) {
        // On failure, either give up or ask for the code again
        if (KmmBYOUManager.confirmUserCancelProcess(context)) {
            // Null is returned only when that confirmation yields true.
            return null
        }
        // Otherwise KmmBYOUManager.showInviteCodeInput supplies the returned code instead.
        return KmmBYOUManager.showInviteCodeInput(context)
    }
}
