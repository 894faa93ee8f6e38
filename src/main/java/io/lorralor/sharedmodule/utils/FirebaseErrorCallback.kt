package io.lorralor.sharedmodule.utils

import io.lorralor.sharedmodule.manager.KmmIdentityManager

/**
 * Hands an error to the error-log callback given to KmmIdentityManager.initServerWith.
 */
internal class FirebaseErrorCallback(private val error: Throwable) : () -> Unit {
    override fun invoke() {
        KmmIdentityManager.firebaseCallback?.invoke(error)
    }
}
