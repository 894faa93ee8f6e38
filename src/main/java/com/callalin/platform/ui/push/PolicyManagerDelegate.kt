package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.model.NUIError

/**
 * The member's policies that the push settings show and change: marketing pushes (types 4 and 5,
 * kept as the device's push policies), phone number (1) and e-mail (2) collection. A status is 1
 * agreed, 2 not; the collection listeners get (error, new status, policy type, isSubscription).
 */
interface PolicyManagerDelegate {
    fun getPolicyListV2(context: Context, listener: (NUIError, List<NXPPolicy>) -> Unit)

    /** 0 the policy's terms were never agreed, 1 agreed as they are, 2 agreed before they changed. */
    fun getPolicyStatus(loginTermsList: List<NXToyTerm>, policy: NXPPolicy): Int

    /** The login terms that the policy's terms name. */
    fun getPolicyTermsListFromLoginTermsList(loginTermsList: List<NXToyTerm>, policy: NXPPolicy?): List<NXToyTerm>

    fun setPushPolicy(activity: Activity, policies: NUIPushPolicies?, listener: (NUIError) -> Unit)

    /** Explains and asks for the phone number permission; null or SUCCESS when granted. */
    fun showPermissionNoticeDialog(activity: Activity, listener: (NUIError?) -> Unit)

    fun getPhoneNumberAfterGrantPermission(activity: Activity, listener: (NUIError, String) -> Unit)

    fun putPhoneNumberPolicy(phoneNumber: String, listener: (NUIError, Int, Int, Int) -> Unit)

    fun deletePhoneNumberPolicy(phoneNumber: String, listener: (NUIError, Int, Int, Int) -> Unit)

    fun putEmailPolicy(emailId: String, listener: (NUIError, Int, Int, Int) -> Unit)

    fun deleteEmailPolicy(emailId: String, listener: (NUIError, Int, Int, Int) -> Unit)
}
