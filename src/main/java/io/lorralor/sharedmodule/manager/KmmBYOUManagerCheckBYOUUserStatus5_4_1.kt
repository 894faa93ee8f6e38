package io.lorralor.sharedmodule.manager

/**
 * Turns a two-value result into the three-argument callback, always passing false for the middle
 * flag.
 */
internal val validationResultCallback: ((Boolean, String?) -> Unit) = { isNew, currentValidationId ->
    KmmBYOUManager.validationCallback?.invoke(isNew, false, currentValidationId)
}
