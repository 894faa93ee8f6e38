package io.lorralor.sharedmodule.manager

/**
 * Unlike the other callbacks here, it passes true as the middle argument.
 */
internal val validationFlaggedCallback: (() -> Unit) = {
    KmmBYOUManager.validationCallback?.invoke(false, true, null)
}
