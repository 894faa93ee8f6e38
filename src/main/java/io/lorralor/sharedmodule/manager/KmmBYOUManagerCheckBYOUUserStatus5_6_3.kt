package io.lorralor.sharedmodule.manager

/**
 * A no-op, so invoking it never reaches validationCallback.
 */
internal val emptyStatusCallback: (() -> Unit) = { }
