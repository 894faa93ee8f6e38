package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmTaskApplication

/**
 * Passes the task applications to the callback without an error.
 */
internal class MyTaskApplicationsDelivery(
    private val callback: (List<KmmTaskApplication>, Throwable?) -> Unit,
    private val applications: List<KmmTaskApplication>
) : () -> Unit {
    /**
     * A null error marks success; this runs on whichever thread invokes this object.
     */
    override fun invoke() {
        callback(applications, null)
    }
}
