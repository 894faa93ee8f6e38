/*
 * Opens the login select dialog with the caller's membership list, former login type, the
 * useNexonCI option and a new login view delegate, and passes its result straight to the listener
 * given to setResultListener.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.auth.loginselector.NUILoginSelectDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.toy.listener.NPListener

class NXPLoginSelectDialogWrapper {

    fun showLoginSelectDialog(activity: Activity, useMembershipList: List<Int>, formerLoginType: Int) {
        NUILoginSelectDialog.newInstance(activity,
            useMembershipList,
            formerLoginType,
            NPOptionManager.getInstance().options.useNexonCI(),
            NXPLoginViewDelegateImpl(),
            object : NUILegacyListener {
                override fun onResult(result: NXToyResult) {
                    // The listener is read at result time, so setting it after showDialog still
                    // works; a null listener drops the result.
                    resultListener?.onResult(result)
                }
            }
        ).showDialog(activity, "NUILoginSelectDialog")
    }

    private var resultListener: NPListener? = null

    fun setResultListener(resultListener: NPListener?) {
        this.resultListener = resultListener
    }
}
