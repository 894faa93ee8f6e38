/*
 * Opens the account menu dialog with the caller's membership list and former login type, the
 * option manager's useNexonCI flag and a new login view delegate. When the dialog reports a
 * result, an integration-test log entry is written and the result goes to the listener stored by
 * setResultListener.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.toy.listener.NPListener

class NXPAccountMenuDialogWrapper {

    fun showAccountMenuDialog(activity: Activity, useMembershipList: List<Int>, formerLoginType: Int) {
        NUIAccountMenuDialog.newInstance(activity,
            useMembershipList,
            formerLoginType,
            NPOptionManager.getInstance().options.useNexonCI(),
            NXPLoginViewDelegateImpl(),
            object : NUILegacyListener {
                override fun onResult(result: NXToyResult) {
                    ToyLog.it(
                        Authentication.SHOW_ACCOUNT_MENU,
                        NXPIntegrationTestCode.ChangeAccount,
                        "changeAccount completed"
                    )
                    // The field is read when the result arrives, so a listener set after showing
                    // the dialog still receives it; if none is set, the result is dropped.
                    resultListener?.onResult(result)
                }
            }
        ).showDialog(activity, "NUIAccountMenuDialog")
    }

    private var resultListener: NPListener? = null

    fun setResultListener(resultListener: NPListener?) {
        this.resultListener = resultListener
    }
}
