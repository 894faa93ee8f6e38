package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform

/**
 * Posts the success report to the UI thread.
 */
internal class MyProjectsDetailsDispatch(
    private val callback: (Boolean, Throwable?) -> Unit
) : () -> Unit {
    /**
     * Only schedules; no result value is captured, since the delivery always reports true.
     */
    override fun invoke() {
        Platform.runOnUiThread(MyProjectsDetailsDelivery(callback))
    }
}
