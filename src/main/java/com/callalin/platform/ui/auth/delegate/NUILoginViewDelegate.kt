package com.callalin.platform.ui.auth.delegate

import android.app.Activity
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

/**
 * What the platform's login screens ask of the account side: signing in and out with a provider,
 * finishing a sign-in the server held back, and the screens that belong to it (ban notice, terms
 * and privacy policy pages, login history, Arena account migration, password reset).
 */
interface NUILoginViewDelegate {
    fun loginWithType(activity: Activity, providerCode: Int, loginListener: (NXToyResult) -> Unit)

    fun signInWithPendingAuthenticationInfo(activity: Activity, loginListener: (NXToyResult) -> Unit)

    fun signInWithAuthInfo(activity: Activity, authInfo: NXPProviderAuthenticationInfo, loginListener: (NXToyResult) -> Unit)

    fun showBannedUserPopup(activity: Activity, result: NXToyResult)

    /** Opens the terms of use when url is the terms link's text (title), else the privacy policy. */
    fun showTermsAndPrivacyPolicyWeb(activity: Activity, url: String, title: String)

    fun showLoginHistoryDialog(activity: Activity)

    fun showArenaMigrationDialog(activity: Activity, result: NXToyResult, lastTriedProviderCode: Int,
                                 successCallback: () -> Unit, failCallback: (Int, String) -> Unit)

    fun signOut(activity: Activity, listener: NUILegacyListener?)

    fun internalSignOut(listener: NUILegacyListener?)

    fun changeAccount(activity: Activity, providerCode: Int, loginListener: (NXToyResult) -> Unit)

    fun deleteLocalCredential(activity: Activity)

    fun deleteGuestUserId()

    fun disconnectAuthProvider(initialProviderCode: Int)

    fun showResetPasswordViewForNModeUser(activity: Activity, loginListener: (NXToyResult) -> Unit)

    fun showResetPasswordViewForSModeUser(activity: Activity, loginListener: (NXToyResult) -> Unit)
}
