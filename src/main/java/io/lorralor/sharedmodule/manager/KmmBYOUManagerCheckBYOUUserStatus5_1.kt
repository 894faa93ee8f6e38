package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

/**
 * Suspend, so it can only be called from a coroutine or another suspend function.
 */
internal suspend fun KmmBYOUManager.showStatusToast(context: Any, msg: String) {
    KmmUtility.showToast(context, msg, 3)
}
