package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmUser

// Runs the completion once the fetch is done, whatever its result.
internal class UnFetchedUsersFromChatSessionsCallback(
    private val callback: () -> Unit
): (List<KmmUser>?, Throwable?) -> Unit {
    /**
     * The result and error are ignored, so the completion runs even after a failed fetch.
     */
    override fun invoke(result: List<KmmUser>?, error: Throwable?) {
        callback()
    }
}
