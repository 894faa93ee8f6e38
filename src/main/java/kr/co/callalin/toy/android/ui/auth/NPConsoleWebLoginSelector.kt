/*
 * Shows a console web login selector and reports its outcome through one ToyLoginResult listener.
 * The first lambda opens the default login selector and relays that result, cast to
 * ToyLoginResult; the second relays the web selector's own result unchanged.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.auth.loginselector.web.NUIConsoleWebLoginSelector

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

@ExcludeFromDocs
internal class NPConsoleWebLoginSelector {

    fun show(activity: Activity, loginListener: (ToyLoginResult) -> (Unit)) {

        NUIConsoleWebLoginSelector().show(activity, NXPLoginViewDelegateImpl(), {
            NXToyAuthManager.getInstance().showDefaultLoginSelector(activity) {
                loginListener(it as ToyLoginResult)
            }
        }, {
            loginListener(it)
        })
    }
}
