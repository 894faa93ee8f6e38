/*
 * Shows a login provider picker as a dialog, runs the chosen login through a NUILoginViewDelegate
 * and hands the outcome to a NUILegacyListener before closing. newInstance puts the options into
 * the arguments bundle and sets the delegate and listener on the instance. createView then builds
 * the picker for the current authentication environment. A button click, or the automatic start
 * when only one provider is offered, goes through signInWithProviderCode. That method shows
 * progress, hides the picker and calls the delegate with loginListener. loginListener either
 * dispatches a success, or shows the picker again and sends the error through handleSignInError to
 * a retry, a popup or a dispatched result.
 */
package com.callalin.platform.ui.auth.loginselector

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiLoginSelectViewLightBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

class NUILoginSelectDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar>, NUILoginSelectView.NUILoginButtonClickListener {

    /**
     * Set in createView only when exactly one provider is offered; onResume runs it once and
     * clears it, so the login starts after the dialog is on screen and is not repeated on later
     * resumes.
     */
    private var immediatelySignInBlock: (() -> Unit)? = null
    /**
     * When true, popups and some error paths close the dialog instead of leaving the picker open.
     */
    private var isSingleProviderProvided: Boolean = false
    /**
     * Provider of the most recent attempt, kept so that migration, password reset and reactivation
     * can retry it; 0 until the first attempt.
     */
    private var lastTriedProviderCode: Int = 0
    private lateinit var loginViewDelegate: NUILoginViewDelegate
    private lateinit var resultListener: NUILegacyListener

    private val loginHistoryClickListener = View.OnClickListener {
        loginViewDelegate.showLoginHistoryDialog(activity = activity)
    }

    /**
     * The link button's tag carries the URL; a missing, non-String or empty tag makes the click do
     * nothing.
     */
    private val termsAndPrivacyPolicyLinkButtonClickListener = View.OnClickListener { view ->
        val url = view.tag as? String ?: ""
        if (url.isEmpty()) {
            return@OnClickListener
        }
        val titleFromResource = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_terms_of_use_link)

        loginViewDelegate.showTermsAndPrivacyPolicyWeb(activity = activity, url = url, titleFromResource)
    }

    /**
     * Progress is hidden first so that onClick and onBackPressed stop ignoring input; the result
     * is then handled in a main-thread coroutine.
     */
    private val loginListener: (NXToyResult) -> Unit = { result ->
        hideProgress()

        MainScope().launch {
            if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                // Success is logged only when NexonPlay is among the offered providers.
                if (shouldSendNexonPlayNxLog) {
                    val logParams = mapOf(
                        "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                    )
                    NXPNXLog.sendNXLog(
                        "TOY_NXPlay_Login_Success",
                        NXPJsonUtil.toJsonString(logParams)
                    )
                }
                dispatchSignInResult(result)
            } else {
                val activity = this@NUILoginSelectDialog.activity
                val rootView = view
                val actualView = binding.root
                // Without an attached activity, a view, or a root of type NUILoginSelectView, the
                // error cannot be shown; onBackPressed then reports LOGIN_USER_CANCELED, because
                // progress is already hidden.
                if (activity == null || rootView == null || actualView !is NUILoginSelectView) {
                    onBackPressed()
                    return@launch
                }

                // signInWithProviderCode hid the picker, so it is made visible again before the
                // error is handled.
                rootView.visibility = View.VISIBLE
                actualView.setLoginSelectLayoutVisibility(View.VISIBLE)
                handleSignInError(activity, result)
            }
        }
    }

    /**
     * Fills the root and starts hidden; binding adds it to its root, so showProgress and
     * hideProgress overlay the picker.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            this.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            this.visibility = View.GONE
        }
    }

    /**
     * The first access inflates the layout without a parent and attaches progressView, which also
     * creates that lazy view.
     */
    internal val binding: NuiLoginSelectViewLightBinding by lazy {
        NuiLoginSelectViewLightBinding.inflate(LayoutInflater.from(activity), null, false).apply {
            // Add our progress view as a subview of root container.
            (root as ViewGroup).addView(progressView)
        }
    }

    /**
     * True only when the membership list in the arguments contains the NexonPlay login type; a
     * missing list gives false.
     */
    internal val shouldSendNexonPlayNxLog: Boolean get() {
        return arguments.getIntegerArrayList(KEY_MEMBERSHIP_INFO)?.contains(NXToyLoginType.LoginTypeNexonPlay.value) == true
    }

    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()

        activity.window.setLocalFocus(true, true)
        immediatelySignInBlock?.invoke()
        immediatelySignInBlock = null
    }

    /**
     * Ignored while a login is running. Otherwise the listener gets a localized
     * LOGIN_USER_CANCELED result and the dialog is dismissed before super runs.
     */
    override fun onBackPressed() {
        if (isShowingProgress()) {
            return
        }
        val errorDescription = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_logincancel)
        dispatchSignInResult(
            ToyLoginResult(NXToyErrorCode.LOGIN_USER_CANCELED.code, errorDescription, errorDescription, NXToyRequestTag.Login.value)
        )
        super.onBackPressed()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val arguments = arguments
        val membershipList: List<Int> = arguments.getIntegerArrayList(KEY_MEMBERSHIP_INFO) ?: emptyList()
        val formerLoginType = arguments.getInt(KEY_FORMER_LOGIN_TYPE)
        val authEnv = NXPService.getAuthenticationEnvironment()
        // TPA and KRPC always use the CI title image and GAMANIA never does; any other environment
        // uses the flag passed to newInstance, which defaults to true.
        val isNexonCI = when(authEnv) {
            NXPAuthenticationEnvironment.TPA, NXPAuthenticationEnvironment.KRPC -> {
                true
            }
            NXPAuthenticationEnvironment.GAMANIA -> {
                false
            }
            else -> {
                arguments.getBoolean(KEY_USE_NEXON_CI)
            }
        }

        (binding.root as NUILoginSelectView).apply {
            if (isNexonCI) {
                this.setTitleTextVisibility(View.GONE)
                this.setTitleImageVisibility(View.VISIBLE)
            } else {
                this.setTitleText(NUILocaleManager.localizedContext(applicationContext).getString(R.string.nplogin_login))
            }
            this.setDescriptionText(NUILocaleManager.localizedContext(applicationContext).getString(R.string.np_login_guide_msg))
            this.setMembershipList(membershipList)
            this.setFormerLoginType(loginType = formerLoginType)
            this.updateMembershipUI(activity = activity)

            // Display terms & privacy policy only for ARENA
            if (NXPAuthenticationEnvironment.ARENA == authEnv) {
                this.setTermsAndPrivacyPolicy(termsAndPrivacyPolicyLinkButtonClickListener)
            }

            this.setOnLoginButtonClickListener(this@NUILoginSelectDialog)
            this.setOnCloseButtonClickListener {
                onBackPressed()
            }
            // Hide login history buttons for only GAMANIA
            if (NXPAuthenticationEnvironment.GAMANIA == authEnv) {
                this.setLoginHistoryButtonVisibility(View.GONE)
            } else {
                this.setLoginHistoryButtonVisibility(View.VISIBLE)
                // The right-aligned history button is a per-app configuration option.
                if (NXPApplicationConfigManager.getInstance().loginHistoryButtonRightAlignEnabled) {
                    this.setLoginHistoryButtonToRight()
                }
                this.setOnHistoryRequestClickListener(loginHistoryClickListener)
            }
        }

        // With one provider there is nothing to choose. For example, [x] makes onResume start the
        // login with x, while a list of two waits for a click. An empty list also waits, with no
        // buttons.
        if (membershipList.size == 1) {
            isSingleProviderProvided = true
            immediatelySignInBlock = {
                this.signInWithProviderCode(providerCode = membershipList.get(0))
            }
        }

        return binding.root
    }

    /**
     * An invalid code is only logged, with no progress and the picker still shown. A valid one
     * shows progress, hides the picker, records the code and hands loginListener to the delegate.
     */
    private fun signInWithProviderCode(providerCode: Int) {
        if (!NXToyLoginType.isValidLoginType(providerCode)) {
            ToyLog.d(Authentication.AUTHENTICATION, "login type is invalid!! loginType:$providerCode")
            return
        }
        showProgress()
        (binding.root as NUILoginSelectView).setLoginSelectLayoutVisibility(View.GONE)

        lastTriedProviderCode = providerCode

        loginViewDelegate.loginWithType(activity = activity, providerCode, loginListener)
    }

    /**
     * Continues a login that the server left pending; the outcome comes back through loginListener
     * like any other attempt.
     */
    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        showProgress()
        loginViewDelegate.signInWithPendingAuthenticationInfo(activity, loginListener)
    }

    internal fun showErrorPopup(activity: Activity, result: NXToyResult) {
        val errorCode = result.errorCode
        val errorDescription = result.errorText

        showErrorPopup(activity, errorCode, errorDescription)
    }

    /**
     * NotVerifiedKrpcUser shows the description alone; other errors append the code, so "Failed"
     * with 1234 becomes "Failed(1234)". Confirming and cancelling both go through
     * handleSingleProvider, so either choice closes a single-provider dialog with this error.
     */
    private fun showErrorPopup(activity: Activity, errorCode: Int, errorDescription: String) {
        val message = if (errorCode == AuthErrorCode.NotVerifiedKrpcUser.value) {
            errorDescription
        } else {
            errorDescription + "(" + errorCode + ")"
        }

        NUIAlertDialog(activity).also {
            it.setMessage(message)
            it.setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.confirm)) {
                handleSingleProvider(errorCode, errorDescription)
            }
            it.setOnCancelListener {
                handleSingleProvider(errorCode, errorDescription)
            }
        }.show()
    }

    /**
     * With several providers the picker stays open after the popup, so the user can try another
     * one.
     */
    private fun handleSingleProvider(errorCode: Int, errorDescription: String) {
        if (isSingleProviderProvided) {
            dispatchSignInResult(ToyLoginResult(errorCode, errorDescription, errorDescription, NXToyRequestTag.Login.value))
        }
    }

    /**
     * The listener is notified before dismiss, so it receives the result while the dialog is still
     * attached.
     */
    internal fun dispatchSignInResult(result: NXToyResult) {
        this.resultListener.onResult(result)
        dismiss()
    }

    /**
     * The integer code is converted to an AuthErrorCode first; each branch either retries, shows
     * UI or ends the dialog with a result.
     */
    internal fun handleSignInError(activity: Activity, toyResult: NXToyResult) {
        val errorCode = AuthErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode)

        when (errorCode) {
            // These states can be resolved by continuing with the pending authentication info,
            // which starts another round through loginListener.
            AuthErrorCode.UsingNpsnUserNeedResolve, AuthErrorCode.InactiveAccount, AuthErrorCode.WithdrawalProcessingByTheUser, AuthErrorCode.NeedAuth,
            AuthErrorCode.ArenaAuthNeedEmailVerification -> {
                signInWithPendingAuthenticationInfo(activity)
            }

            // Nothing is shown to the user. A single-provider dialog closes without notifying the
            // listener; a multi-provider picker stays open.
            AuthErrorCode.NoActionRequired -> {
                ToyLog.dd("No action required. errorCode:" + toyResult.errorCode)
                if (isSingleProviderProvided) {
                    dismiss()
                }
            }

            // The ban popup comes from the delegate and does not notify the listener here, even
            // when the dialog is dismissed.
            AuthErrorCode.NsrrsBlockIdentityVerification -> {
                showBannedUserPopup(activity, toyResult)
                if (isSingleProviderProvided) {
                    dismiss()
                }
                return
            }

            // The result is passed to the listener unchanged, and the dialog closes.
            AuthErrorCode.NsrrsCommonBlock -> {
                dispatchSignInResult(toyResult)
                return
            }

            // Offers to move the legacy account to an Arena account; see
            // migrateLegacyToArenaAccount.
            AuthErrorCode.NeedToCreateArenaAccount -> {
                migrateLegacyToArenaAccount(toyResult)
            }

            AuthErrorCode.AuthBannedUser, AuthErrorCode.NeedChannelingAgree -> {
                showErrorPopup(activity, toyResult)
                return
            }

            // Both Arena cases offer an action that, on success, retries lastTriedProviderCode.
            AuthErrorCode.ArenaAuthPasswordResetRequired -> {
                handleArenaPasswordResetError(activity)
                return
            }

            AuthErrorCode.ArenaAuthReactivationRequired -> {
                handleArenaReactivationError(activity)
                return
            }

            else -> {
                showErrorPopup(activity, toyResult)
            }
        }
    }

    private fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        loginViewDelegate.showBannedUserPopup(activity = activity, result)
    }

    /**
     * Accepting the migration signs in with the Arena login type rather than
     * lastTriedProviderCode; a failure is shown with the delegate's code and description.
     */
    private fun migrateLegacyToArenaAccount(result: NXToyResult) {
        loginViewDelegate.showArenaMigrationDialog(activity, result, lastTriedProviderCode, {
            this.signInWithProviderCode(NXToyLoginType.LoginTypeNXArena.value)
        }, { errorCode, errorDescription ->
            this.showErrorPopup(activity, errorCode, errorDescription)
        })
    }

    /**
     * The positive button opens the S-mode password reset; success retries the last provider and
     * failure shows a popup. The negative button only closes the alert and leaves the picker
     * visible.
     */
    private fun handleArenaPasswordResetError(activity: Activity) {
        val alertDialog = NUIAlertDialog(activity)
        alertDialog.setTitle(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_title))
        alertDialog.setMessage(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_description))
        alertDialog.setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_reset_password)) {
            loginViewDelegate.showResetPasswordViewForSModeUser(activity) { result ->
                if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                    signInWithProviderCode(lastTriedProviderCode)
                } else {
                    showErrorPopup(activity, result)
                }
            }
        }
        alertDialog.setNegativeButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_cancel), null)
        alertDialog.show()
    }

    /**
     * Same flow as handleArenaPasswordResetError, except that it opens the N-mode reset view.
     */
    private fun handleArenaReactivationError(activity: Activity) {
        val alertDialog = NUIAlertDialog(activity)
        alertDialog.setTitle(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required_title))
        alertDialog.setMessage(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required))
        alertDialog.setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required_reactivate)) {
            loginViewDelegate.showResetPasswordViewForNModeUser(activity) { result ->
                if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                    signInWithProviderCode(lastTriedProviderCode)
                } else {
                    showErrorPopup(activity, result)
                }
            }
        }
        alertDialog.setNegativeButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required_cancel), null)
        alertDialog.show()
    }

    /**
     * Button tags carry the login type as a decimal string. Clicks are ignored while a login is in
     * progress, which prevents parallel attempts.
     */
    override fun onClick(tag: String) {
        if (isShowingProgress()) {
            ToyLog.d(Authentication.AUTHENTICATION, "Another Login operation is in progress..")
            return
        }
        // A non-numeric tag falls back to LoginTypeNotLogined; signInWithProviderCode drops it if
        // isValidLoginType rejects it.
        var loginType = NXToyLoginType.LoginTypeNotLogined.value
        try {
            loginType = tag.toInt()
        } catch (exception: Exception) {
            ToyLog.d(Authentication.AUTHENTICATION, "tag is not number type. exception:$exception")
        }

        // The selection event is logged only for a valid type and only when NexonPlay is offered.
        if (NXToyLoginType.isValidLoginType(loginType) && shouldSendNexonPlayNxLog) {
            val logParams = mapOf(
                "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                "toyaccesstype" to "login",
                "memtype" to loginType.toString()
            )
            NXPNXLog.sendNXLog(
                "TOY_NXPlay_Login_AuthType_Select",
                NXPJsonUtil.toJsonString(logParams)
            )
        }

        signInWithProviderCode(loginType)
    }

    /**
     * The membership buttons are laid out again on rotation or resize, because the dialog keeps
     * its view.
     */
    @Deprecated("Deprecated in Java")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        (binding.root as NUILoginSelectView).apply {
            this.updateMembershipUI(activity = activity)
        }
    }

    /**
     * These keys are shared by newInstance, createView and shouldSendNexonPlayNxLog; changing one
     * changes what is read back.
     */
    companion object {
        const val TAG = "NUILoginSelectDialog"
        const val KEY_USE_NEXON_CI = "useNexonCI"
        const val KEY_MEMBERSHIP_INFO = "useMembershipInfo"
        const val KEY_FORMER_LOGIN_TYPE = "loginType"

        /**
         * Serializable options go into arguments; the list is copied into an ArrayList for
         * putIntegerArrayList. The delegate and listener are only set as lateinit fields, so the
         * dialog must be created here before createView or a click runs.
         */
        @JvmStatic
        fun newInstance(activity: Activity, useMembershipList: List<Int>, formerLoginType: Int, useNexonCI: Boolean = true,
                        loginViewDelegate: NUILoginViewDelegate, resultListener: NUILegacyListener): NUILoginSelectDialog {

            return NUILoginSelectDialog().apply {
                this.arguments = Bundle().apply {
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putBoolean(KEY_USE_NEXON_CI, useNexonCI)
                    putIntegerArrayList(KEY_MEMBERSHIP_INFO, ArrayList(useMembershipList))
                    putInt(KEY_FORMER_LOGIN_TYPE, formerLoginType)
                }
                this.loginViewDelegate = loginViewDelegate
                this.resultListener = resultListener
            }
        }
    }
}
