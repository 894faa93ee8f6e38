package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmChatSession

/**
 * Passes the chat sessions to the callback without an error.
 */
internal class MyChatSessionsDelivery(
    private val callback: (List<KmmChatSession>, Throwable?) -> Unit,
    private val sessions: List<KmmChatSession>
) : () -> Unit {
    /**
     * A null error marks success; an empty list is passed through unchanged.
     */
    override fun invoke() {
        callback(sessions, null)
    }
}
