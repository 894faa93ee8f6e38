package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmUser

// Runs the completion once the fetch is done, whatever its result.
internal class UnFetchedCreatorsFromGigsCallback(
    private val callback: () -> Unit
): (List<KmmUser>?, Throwable?) -> Unit {
    /**
     * The result and error are ignored, so a failed fetch still runs the completion.
     */
    override fun invoke(result: List<KmmUser>?, error: Throwable?) {
        callback()
    }
}
