/*
 * Shows an alert with the caller's own title and message, returning showAlert's Boolean.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

suspend fun screenerAlert(context: Any, title: String, message: String): Boolean {
    return KmmUtility.showAlert(context, title, message)
}
