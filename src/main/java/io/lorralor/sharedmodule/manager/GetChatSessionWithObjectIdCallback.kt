/*
 * Calls the callback at once on the invoking thread with the stored session and a null error.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmChatSession

internal class GetChatSessionWithObjectIdCallback(private val callback: (session: KmmChatSession, error: Throwable?) -> Unit, private val session: KmmChatSession) : () -> Unit {

    override fun invoke() {
        callback(session, null)
    }
}
