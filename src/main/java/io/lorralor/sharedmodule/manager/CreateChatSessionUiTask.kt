/*
 * Once invoked, routes the stored session to the callback through Platform.runOnUiThread, with the
 * error fixed at null.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmChatSession

internal class CreateChatSessionUiTask(private val callback: (session: KmmChatSession, error: Throwable?) -> Unit, private val session: KmmChatSession) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback(session, null)
        }
    }
}
