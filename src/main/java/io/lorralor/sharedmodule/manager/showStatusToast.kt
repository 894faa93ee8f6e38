/*
 * A suspend wrapper that shows a plain status message as a toast.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

private suspend fun showStatusToast(context: Any, message: String) {
    KmmUtility.showToast(context, message, 3)
}
