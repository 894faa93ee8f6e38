/*
 * Posts the stored chat session to the callback through Platform.runOnUiThread, and the error
 * passed is always null.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmChatSession

internal class GetChatSessionWithIdUiTask(private val callback: (session: KmmChatSession, error: Throwable?) -> Unit, private val session: KmmChatSession) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread { callback(session, null) }
    }
}
