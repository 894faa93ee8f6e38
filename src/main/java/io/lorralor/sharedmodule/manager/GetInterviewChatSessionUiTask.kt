/*
 * Hands the stored session to the callback via Platform.runOnUiThread, passing null as the error
 * every time.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmChatSession

internal class GetInterviewChatSessionUiTask(private val callback: (session: KmmChatSession, error: Throwable?) -> Unit, private val session: KmmChatSession) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread { callback(session, null) }
    }
}
