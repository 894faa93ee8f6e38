package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInviteSetting

/**
 * Passes the invite setting to the callback without an error.
 */
internal class InviteSettingObjectDelivery(
    private val callback: (KmmInviteSetting, Throwable?) -> Unit,
    private val setting: KmmInviteSetting
) : () -> Unit {
    /**
     * A null error marks success; this runs on whichever thread invokes this object.
     */
    override fun invoke() {
        callback(setting, null)
    }
}
