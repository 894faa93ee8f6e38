package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmInviteSetting

/**
 * Posts delivery of the invite setting to the UI thread.
 */
internal class InviteSettingObjectDispatch(
    private val callback: (KmmInviteSetting, Throwable?) -> Unit,
    private val setting: KmmInviteSetting
) : () -> Unit {
    /**
     * Does not call the callback itself; the setting reaches it through the delivery object.
     */
    override fun invoke() {
        Platform.runOnUiThread(InviteSettingObjectDelivery(callback, setting))
    }
}
