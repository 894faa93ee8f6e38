/*
 * Implements the login UI delegate by forwarding each request to the NXToyAuthManager singleton
 * and adapting its callbacks to Kotlin lambdas or NUILegacyListener. The sign-in, account change
 * and password reset paths assert that the manager's result is non-null before handing it to the
 * caller's listener. Beyond forwarding, it opens the ban popup, the terms or privacy web page and
 * the login history dialog. For ToyLoginResult results it also opens the arena migration dialog,
 * after first updating the session credential with the new guid and token.
 */
package kr.co.callalin.npaccount.auth

import android.app.Activity

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.services.NXPBanUserHandler
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationDialog
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog

class NXPLoginViewDelegateImpl : NUILoginViewDelegate {
    /**
     * The manager's nullable result is asserted non-null with !! before it reaches loginListener.
     */
    override fun loginWithType(activity: Activity, providerCode: Int, loginListener: (NXToyResult) -> Unit) {
        NXToyAuthManager.getInstance().loginWithType(activity, providerCode) { signInResult ->
            loginListener.invoke(signInResult!!)
        }
    }

    /**
     * Unlike signInWithAuthInfo, no auth info is passed here, only the activity.
     */
    override fun signInWithPendingAuthenticationInfo(
        activity: Activity,
        loginListener: (NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity) { signInResult ->
            loginListener.invoke(signInResult!!)
        }
    }

    override fun signInWithAuthInfo(
        activity: Activity,
        authInfo: NXPProviderAuthenticationInfo,
        loginListener: (NXToyResult) -> Unit
    ) {
        // postSignInRequest takes the auth info before the activity, the reverse of the other
        // manager calls.
        NXToyAuthManager.getInstance().postSignInRequest(authInfo, activity) { signInResult ->
            loginListener.invoke(signInResult!!)
        }
    }

    override fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        // The empty lambda means nothing runs after the ban handler has processed the result.
        NXPBanUserHandler(activity) {}.onResult(result)
    }

    override fun showTermsAndPrivacyPolicyWeb(activity: Activity, clickedText: String, termsLinkText: String) {
        // Text equal to termsLinkText opens the terms URL; any other clicked text, including empty
        // text, opens the policy URL.
        val url = if (clickedText == termsLinkText) NXPArenaUtil.getTermURL() else NXPArenaUtil.getPolicyURL()
        // The page is shown without a title bar.
        val nxpWebInfo = NXPWebInfo(url).apply { isTitleBar = false }
        NXBoardManager.getInstance().showWeb(activity, nxpWebInfo, true, null)
    }

    override fun showLoginHistoryDialog(activity: Activity) {
        // Opens the history dialog with the AGREE alert type under the tag NPDialogBase.
        NXPLoginHistoryDialog
            .newInstance(activity, NXPLoginHistoryAlertType.AGREE)
            .showDialog(activity, "NPDialogBase")
    }

    override fun showArenaMigrationDialog(
        activity: Activity,
        result: NXToyResult,
        lastTriedProviderCode: Int,
        successCallback: () -> Unit,
        failCallback: (Int, String) -> Unit
    ) {
        // Only ToyLoginResult carries the previous guid, member id and member type that the dialog
        // needs. For any other type the mismatch is logged, and neither successCallback nor
        // failCallback fires.
        if (result !is ToyLoginResult) {
            ToyLog.e("[LoginSelector] signInResult type is unexpected. resultClass:${result.javaClass.name}")
            return
        }

        // NOTE : 새로운 아레나 계정 데이터를 담은 세션의 업데이트가 필요하다.
        NXToySessionManager.getInstance().onUpdateCredential(NXPAuthRequestCredential(result.result.guid, result.result.token))

        // The previous account identity, together with the new token and lastTriedProviderCode, is
        // passed to the migration dialog.
        val prevGuid = result.result.prevGuid
        val prevMemberID = result.result.prevMemberId
        val prevServiceMemberType = result.result.prevMemberType
        val token = result.result.token

        NUIArenaAccountMigrationDialog.newInstance(activity, prevGuid, prevMemberID, prevServiceMemberType, token, lastTriedProviderCode).apply {
            callback = object : NUIArenaAccountMigrationDialog.Callback {
                override fun onComplete() {
                    successCallback()
                }

                // A null errorMessage becomes an empty string, so failCallback always receives a
                // non-null message.
                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    failCallback(errorCode, errorMessage.orEmpty())
                }
            }
        }.showDialog(activity, "NUIArenaAccountMigrationDialog")
    }

    override fun signOut(activity: Activity, listener: NUILegacyListener?) {
        // When listener is null, the logout result is dropped.
        NXToyAuthManager.getInstance().logout(activity) { result ->
            listener?.onResult(result!!)
        }
    }

    override fun internalSignOut(listener: NUILegacyListener?) {
        // Needs no activity, unlike signOut; the result reaches listener only if one is given.
        NXToyAuthManager.getInstance().internalSignOut { result ->
            listener?.onResult(result!!)
        }
    }

    override fun changeAccount(activity: Activity, providerCode: Int, loginListener: (NXToyResult) -> Unit) {
        NXToyAuthManager.getInstance().changeAccount(activity, providerCode) { signInResult ->
            loginListener.invoke(signInResult!!)
        }
    }

    override fun deleteLocalCredential(activity: Activity) {
        // Passes the application context rather than the activity itself.
        NXToyAuthManager.getInstance().deleteLocalCredential(activity.applicationContext)
    }

    override fun deleteGuestUserId() {
        NXToyAuthManager.getInstance().deleteGuestUserId()
    }

    override fun disconnectAuthProvider(initialProviderCode: Int) {
        // Passes null as the second argument of disconnectAuthProvider.
        NXToyAuthManager.getInstance().disconnectAuthProvider(initialProviderCode, null)
    }

    /**
     * The N-mode and S-mode reset views differ only in which manager method is called; both
     * forward the result the same way.
     */
    override fun showResetPasswordViewForNModeUser(
        activity: Activity,
        loginListener: (NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance().showResetPasswordViewForNModeUser(activity) { signInResult ->
            loginListener.invoke(signInResult!!)
        }
    }

    override fun showResetPasswordViewForSModeUser(
        activity: Activity,
        loginListener: (NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance().showResetPasswordViewForSModeUser(activity) { signInResult ->
            loginListener.invoke(signInResult!!)
        }
    }
}
