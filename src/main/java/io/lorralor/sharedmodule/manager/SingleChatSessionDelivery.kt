package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmChatSession

/**
 * Passes the chat session to the callback without an error.
 */
internal class SingleChatSessionDelivery(
    private val callback: (KmmChatSession, Throwable?) -> Unit,
    private val session: KmmChatSession
) : () -> Unit {
    /**
     * A null error marks success; this runs on whichever thread invokes this object.
     */
    override fun invoke() {
        callback(session, null)
    }
}
