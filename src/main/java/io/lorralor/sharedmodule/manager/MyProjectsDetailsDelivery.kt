package io.lorralor.sharedmodule.manager

/**
 * Reports success to the callback without an error.
 */
internal class MyProjectsDetailsDelivery(
    private val callback: (Boolean, Throwable?) -> Unit
) : () -> Unit {
    /**
     * Always reports true with no error; there is no payload to carry.
     */
    override fun invoke() {
        callback(true, null)
    }
}
