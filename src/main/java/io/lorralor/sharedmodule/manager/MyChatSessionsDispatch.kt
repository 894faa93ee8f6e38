package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmChatSession

/**
 * Posts delivery of the chat sessions to the UI thread.
 */
internal class MyChatSessionsDispatch(
    private val callback: (List<KmmChatSession>, Throwable?) -> Unit,
    private val sessions: List<KmmChatSession>
) : () -> Unit {
    /**
     * Only schedules; the same list reference reaches the callback through the delivery object.
     */
    override fun invoke() {
        Platform.runOnUiThread(MyChatSessionsDelivery(callback, sessions))
    }
}
