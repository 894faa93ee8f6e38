package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmTaskApplication

/**
 * Posts delivery of the task applications to the UI thread.
 */
internal class MyTaskApplicationsDispatch(
    private val callback: (List<KmmTaskApplication>, Throwable?) -> Unit,
    private val applications: List<KmmTaskApplication>
) : () -> Unit {
    /**
     * Only schedules; the applications list reaches the callback unchanged, through the delivery
     * object.
     */
    override fun invoke() {
        Platform.runOnUiThread(MyTaskApplicationsDelivery(callback, applications))
    }
}
