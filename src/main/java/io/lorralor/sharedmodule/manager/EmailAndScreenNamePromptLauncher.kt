/*
 * Wraps a call to KmmBYOUManager.showEmailAndScreenNamePrompt in a no-argument function object, so
 * the prompt can be handed around as a callback.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import kotlinx.coroutines.launch

internal class EmailAndScreenNamePromptLauncher(
    private val context: Any?,
    private val invitedUser: KmmInvitedUser?,
    private val screenName: String?,
    private val skipEmailCheck: Boolean
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once; the suspend prompt runs later in the launched coroutine.
        KmmBYOUManager.scope.launch {
            KmmBYOUManager.showEmailAndScreenNamePrompt(
                context,
                invitedUser,
                screenName,
                skipEmailCheck
            )
        }
    }


}
