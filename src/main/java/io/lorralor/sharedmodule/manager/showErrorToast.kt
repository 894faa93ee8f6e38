/*
 * Turns a Throwable into its display message through KmmCommonUtil and shows that message as a
 * toast.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility

private suspend fun showErrorToast(context: Any, error: Throwable) {
    val errorMessage = with(KmmCommonUtil) { error.getDisplayMessage() }
    KmmUtility.showToast(context, errorMessage, 3)
}
