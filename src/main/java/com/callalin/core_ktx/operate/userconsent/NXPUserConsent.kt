/*
 * Shows the member a pending consent popup once a sign-in is complete, on whichever activity is in
 * front at that moment. Two listeners feed it: an activity tracker that keeps the resumed
 * activity, and a session observer that arms a flag when a session appears and fires when that
 * session's required terms are all agreed. Firing clears the flag and requests the popup with the
 * session's npToken. A reply with a placement code is turned back into JSON and posted to the main
 * thread, where the dialog is shown. Both listeners are registered in init, so they only start
 * working once the object is first touched.
 */
package com.callalin.core_ktx.operate.userconsent

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPApplicationLifeCycleManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.request.NXPGetConsentPopupRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPActivityUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import kr.co.callalin.toy.android.ui.board.NUIUserConsentDialog
import java.lang.ref.WeakReference

/**
 * The operator's consent popups (NXPApplicationManager loads it when the application attaches):
 * when a member has signed in (the required terms agreed), the consent popup that the member has
 * still to answer, if any, is shown on the activity in front (NUIUserConsentDialog), whose choice
 * goes to the server.
 */
object NXPUserConsent {
    /**
     * Held weakly so this process-long object does not keep a finished activity alive. It is null
     * between a pause and the next resume, and a popup that arrives then is dropped.
     */
    private var resumedActivity: WeakReference<Activity>? = null

    private val activityTracker = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            // Each resume replaces the previous activity, so the latest resumed one wins.
            resumedActivity = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // Clears the reference only when the paused activity is the tracked one. A pause of
            // any other activity leaves the newer reference in place.
            if (resumedActivity?.get() == activity) resumedActivity = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /** A sign-in whose popup is still to be shown: once the member has agreed to the required terms. */
    private var signingIn = false

    private val sessionObserver = object : NXPToySessionObserver {
        override fun onChange(session: NXToySession?) {
            // A new session arms the flag and a sign-out (null) disarms it. Calling onUpdate
            // straight away covers a session whose required terms are already agreed.
            signingIn = session != null
            onUpdate(session)
        }

        override fun onUpdate(session: NXToySession?) {
            // Suppose a member signs in without the required terms: onChange arms the flag and
            // this check fails. A later update after agreement passes it, and the flag is cleared
            // first, so further updates of the same session request nothing more.
            if (signingIn && session != null && NXPTermsManager.getInstance().isAgreeAllRequiredTerms(session.loginTermsList)) {
                signingIn = false
                showConsentPopup(session.nptoken)
            }
        }
    }

    init {
        // Tracking can only start once the application callback hands over the Application, so
        // activities resumed before that are not seen.
        NXPApplicationLifeCycleManager.addApplicationLifecycleCallbacks(
            NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks { it.registerActivityLifecycleCallbacks(activityTracker) }
        )
        // Registered in init, so session changes made before this object is first used are never
        // observed.
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)
    }

    private fun showConsentPopup(npToken: String?) {
        NXPNetworkManager().enqueue(NXPGetConsentPopupRequest(npToken), NXPGetConsentPopupResponse::class.java,
            object : NXPNetworkCallback<NXPGetConsentPopupResponse> {
                override fun onSuccess(response: NXPGetConsentPopupResponse) {
                    // A reply without a placement code means there is nothing to show, so the UI
                    // is not touched.
                    if (response.placement_code.isNullOrEmpty()) return
                    // The dialog gets the whole reply re-serialized as a JSON string, not the
                    // response object.
                    val popup = NXPJsonUtil.toJsonString(response).orEmpty()
                    // The activity is read when the posted block runs on the main thread, not when
                    // the reply arrives. With no resumed activity, nothing is shown and nothing is
                    // retried.
                    NXPActivityUtil.getMainHandler().post {
                        resumedActivity?.get()?.let { NUIUserConsentDialog.newInstance(it, popup).showDialog(it, NUIUserConsentDialog.TAG) }
                    }
                }

                override fun onFailure(nxpError: NXPError) {
                    // Only logged. The flag is already cleared, so no new request is made until
                    // the next session change.
                    ToyLog.d("No consent popup. errorCode:${nxpError.errorCode}, errorText:${nxpError.errorText}")
                }
            })
    }
}
