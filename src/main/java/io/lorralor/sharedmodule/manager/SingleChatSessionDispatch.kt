package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmChatSession

/**
 * Posts delivery of the chat session to the UI thread.
 */
internal class SingleChatSessionDispatch(
    private val callback: (KmmChatSession, Throwable?) -> Unit,
    private val session: KmmChatSession
) : () -> Unit {
    /**
     * Only schedules; the session reaches the callback through the delivery object.
     */
    override fun invoke() {
        Platform.runOnUiThread(SingleChatSessionDelivery(callback, session))
    }
}
