/*
 * Adapts a legacy NXPWebInfo into the platform's NUIWebInfo and sets up the dialog with it. The
 * copy covers the URL (null becomes empty), title, title bar, SSO and event flags, headers and
 * scheme actions. setCloseListener turns the platform's close into an NPCloseListener call.
 */
package kr.co.callalin.toy.android.ui.board

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener

/**
 * The legacy SDK's web dialog: the platform's web dialog for an NXPWebInfo, whose close its
 * NPCloseListener hears (an NXToyCloseResult tagged CloseCustomWeb).
 */
class NXPWebDialog : NUIWebDialog() {
    companion object {
        @JvmStatic
        fun newInstance(activity: Activity, webInfo: NXPWebInfo, fullScreen: Boolean): NXPWebDialog =
            NXPWebDialog().also { it.setUp(activity, toNUIWebInfo(webInfo), fullScreen) }

        private fun toNUIWebInfo(webInfo: NXPWebInfo) = NUIWebInfo(webInfo.url.orEmpty()).apply {
            title = webInfo.title
            hasTitleBar = webInfo.isTitleBar
            inSignSSO = webInfo.isInSignSSO
            eventWeb = webInfo.isEventWeb
            headers = webInfo.headers
            schemeActions.putAll(webInfo.schemeActions)
        }
    }

    fun setCloseListener(listener: NPCloseListener) {
        // The two arguments of the platform's close are ignored; each close reports a new result
        // tagged CloseCustomWeb.
        setCloseListener { _, _ -> listener.onClose(NXToyCloseResult().apply { requestTag = NXToyRequestTag.CloseCustomWeb.value }) }
    }
}
