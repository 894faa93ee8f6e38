/*
 * Passes the stored chat session to the callback via Platform.runOnUiThread, always with a null
 * error, so it reports only success.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmChatSession

internal class ChatSessionWithObjectIdUiTask(private val callback: (session: KmmChatSession, error: Throwable?) -> Unit, private val session: KmmChatSession) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread { callback(session, null) }
    }
}
