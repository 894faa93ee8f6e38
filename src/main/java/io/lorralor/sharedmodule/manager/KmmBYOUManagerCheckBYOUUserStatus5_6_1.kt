package io.lorralor.sharedmodule.manager

/**
 * Reports cancellation as not new, not flagged, with no validation id.
 */
internal val validationCancelledCallback: (() -> Unit) = {
    KmmBYOUManager.validationCallback?.invoke(false, false, null)
}
