package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmUser

// Runs the completion once the fetch is done, whatever its result.
internal class UnFetchedUsersFromProjectsItemsCallback(
    private val callback: () -> Unit
): (List<KmmUser>?, Throwable?) -> Unit {
    /**
     * The result and error are ignored, so the completion runs even when the fetch fails.
     */
    override fun invoke(result: List<KmmUser>?, error: Throwable?) {
        callback()
    }
}
