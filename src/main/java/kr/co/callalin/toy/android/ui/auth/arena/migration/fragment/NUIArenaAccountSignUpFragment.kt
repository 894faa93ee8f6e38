/*
 * Collects an email and password for a new account, hashes the password with SHA-512 and asks
 * NUIArenaSignUpViewModel to create or fetch the account. It then reacts to the view model's
 * observable fields through one shared callback. After createOrGet comes either an
 * email-verification step that retries with the cached email and hash, or a pending sign-up user
 * that triggers linkAccount with the previous guid and member ID. A completed migration leads to
 * the completion screen. The callback is added to five view model fields in onViewCreated and
 * removed from the same five in onDestroyView.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toCharArray
import com.callalin.npaccount.R
import com.callalin.npaccount.databinding.NuiArenaAccountSignUpViewBinding
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUIThemeUtils
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo
import kr.co.callalin.toy.android.ui.auth.arena.migration.setErrorMessage
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIPendingSignUpUser

class NUIArenaAccountSignUpFragment : NUIFragment() {
    internal var binding: NuiArenaAccountSignUpViewBinding? = null
    /**
     * The view model is created with the fragment rather than with the view, so its state outlives
     * a destroyed view while the observers do not.
     */
    internal val signUpViewModel = NUIArenaSignUpViewModel()
    /**
     * Set only by newInstance, not from the arguments bundle; it is read when migration completes
     * to pass the old account's email and provider code.
     */
    private lateinit var currentUser: NUIMigrationNoticeInfo.NUICurrentUser

    /**
     * Keeps the email of the latest create attempt so the verification retry and the completion
     * screen can reuse it after the input field is gone.
     */
    var emailCache: String? = null
    /**
     * SHA-512 hash of the last entered password, kept for the post-verification retry and set to
     * null as soon as a pending sign-up user arrives.
     */
    var encryptedPasswordCache: String? = null

    internal val clickHandler = object : NUIClickListener() {
        // The create button starts sign-up; any other view routed here, such as the terms text
        // through its clickable spans, opens a web page only when its tag is a Uri and otherwise
        // does nothing.
        override fun onSwallowClick(v: View) {
            if (v.id == R.id.createBtn) {
                binding?.apply {
                    val email = emailComponent.inputEditText.text.toString()
                    emailCache = email
                    // The password is copied into a char array and the editable is cleared at
                    // once, so the plain text stays neither in the field nor in a String.
                    passwordComponent.inputEditText.text.let { pw ->
                        val pwChars = pw.toCharArray().also { pw.clear() }
                        val pwBytes = NXByteUtil.charArrayToBytes(pwChars)
                        // Once hashed, the byte copy is zero-filled; only the hash is kept and
                        // sent.
                        NXCrypto.sha512(pwBytes).also { encrypted ->
                            pwBytes.fill(0)
                            encryptedPasswordCache = encrypted
                            // Device identifiers and locale are read from common preferences at
                            // click time, the same source the verification retry uses.
                            NXToyCommonPreferenceController.getInstance().let { pref ->
                                signUpViewModel.createOrGet(email, encrypted, pref.uuid, pref.getUUID2(), pref.locale)
                            }
                        }
                    }
                }
            } else {
                (v.tag as? Uri)?.also {
                    showWeb(it.toString())
                }
            }
        }
    }

    /**
     * One callback serves all five observed fields and picks its branch by comparing the sender
     * with each field, so a newly observed field needs both a registration and a branch here.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            if (sender == signUpViewModel.isLoading) {
                // With no progress controller attached, loading changes are ignored.
                progressController?.also { controller ->
                    if ((sender as? ObservableBoolean)?.get() == true) {
                        controller.showProgress()
                    } else {
                        controller.hideProgress()
                    }
                }
            } else if (sender == signUpViewModel.error) {
                (sender as? ObservableField<NUIError?>)?.get()?.also { error ->
                    if (error.code == AuthErrorCode.ArenaAuthNeedEmailVerification.value) {
                        // Only the email-verification error code is handled; any other code, or a
                        // null error, leads to no action.
                        ToyLog.dd("move to NUIArenaAccountEmailVerificationFragment: $this")
                        // The callback given to the verification screen repeats createOrGet with
                        // the cached email and hash, so a verified user need not retype the
                        // password; if either cache is null, for example after a pending user
                        // cleared the hash, nothing is sent.
                        NUIArenaAccountEmailVerificationFragment.newInstance(
                            emailCache.orEmpty(),
                        ) {
                            // retry the sign-up with the cached credentials once the email is verified
                            val email = emailCache
                            val encryptedPassword = encryptedPasswordCache
                            if (email != null && encryptedPassword != null) {
                                NXToyCommonPreferenceController.getInstance().let { pref ->
                                    signUpViewModel.createOrGet(email, encryptedPassword, pref.uuid, pref.getUUID2(), pref.locale)
                                }
                            }
                        }.also { fragment ->
                            navigationController?.navigate(fragment)
                        }
                    }
                } ?: return
            } else if (sender == signUpViewModel.pendingSignUpUser) {
                (sender as? ObservableField<NUIPendingSignUpUser?>)?.get()?.also { pendingSignUpUser ->
                    encryptedPasswordCache = null
                    // These keys must match those written in newInstance; a missing value becomes
                    // an empty string.
                    val guid = arguments.getString("prevGuid").orEmpty()
                    val memberId = arguments.getString("prevMemberID").orEmpty()
                    // Links the new member ID to the previous guid and member ID taken from the
                    // arguments.
                    signUpViewModel.linkAccount(pendingSignUpUser.memberID, guid, memberId)
                } ?: return
            } else if (sender == signUpViewModel.didCompleteMigration) {
                // Only a true value navigates; a change back to false does nothing.
                if ((sender as? ObservableBoolean)?.get() == true) {
                    // The completion screen gets the new email plus the old account's email and
                    // provider code from currentUser.
                    NUIArenaAccountMigrationCompletionFragment.newInstance(
                        emailCache.orEmpty(),
                        currentUser.email,
                        currentUser.providerCode,
                    ).also { fragment ->
                        navigationController?.navigate(fragment)
                    }
                }
            } else if (sender == signUpViewModel.arenaAccountLinkedGuid) {
                (sender as? ObservableField<*>)?.get()?.also {
                    // 등록하려 하지만, 이미 등록됨. 따라서 error message 처리
                    binding?.apply {
                        // A non-null arenaAccountLinkedGuid means the account is already linked,
                        // so the localized cannot-link message is shown in the error text view
                        // instead of navigating.
                        val errorMessage = NXToyLocaleManager.getInstance(applicationContext)
                            .getString(R.string.npres_auth_arena_account_can_not_link_error_message)
                        setErrorMessage(errorTextView, errorMessage)
                    }
                } ?: return
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment framework adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.nui_arena_account_sign_up_view, container, false)
        return binding?.root
    }

    fun showWeb(urlString: String) {
        // The web page is opened without a title bar.
        val info = NXPWebInfo(urlString).apply {
            isTitleBar = false
        }
        NXBoardManager.getInstance().showWeb(activity, info, true, null)
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If inflation produced no binding, no observer is registered and no text is set.
        binding?.also { binding ->
            signUpViewModel.apply {
                // Every field registered here must also be removed in onDestroyView, or the view
                // model would keep calling into a destroyed view.
                isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
                error.addOnPropertyChangedCallback(propertyChangeObserver)
                pendingSignUpUser.addOnPropertyChangedCallback(propertyChangeObserver)
                didCompleteMigration.addOnPropertyChangedCallback(propertyChangeObserver)
                arenaAccountLinkedGuid.addOnPropertyChangedCallback(propertyChangeObserver)
                // Giving the layout the view model lets its binding expressions read these fields
                // directly.
                binding.viewModel = this
            }

            val i18n = NXToyLocaleManager.getInstance(applicationContext)
            binding.apply {
                titleTextView.text = i18n.getString(R.string.npres_account_creation_text)
                subTitleTextView.text = i18n.getString(R.string.npres_nexon_account_creation_label_text)
                emailComponent.inputEditText.apply {
                    hint = i18n.getString(R.string.npres_auth_arena_email_hint)
                    // An email keyboard forced to ASCII, with Next moving on to the password
                    // field; this field takes the initial focus.
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_NEXT
                    requestFocus()
                }
                passwordComponent.inputEditText.apply {
                    hint = i18n.getString(R.string.npres_auth_arena_signup_password_hint)
                    // The password variation masks input, and Done ends entry on this last field.
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
                }
                createBtn.apply {
                    setOnClickListener(clickHandler)
                    text = i18n.getString(R.string.npres_create_account_and_play_button_text)
                }
                termsNoticeTextView.apply {
                    // LinkMovementMethod is needed for taps on the ClickableSpans to reach them.
                    movementMethod = LinkMovementMethod.getInstance()
                    text = SpannableString(i18n.getString(R.string.npres_auth_arena_terms_privacy_policy_text)).apply {
                        // The per-link actions are empty; the real handling comes from
                        // clickHandler, which every span calls after its action.
                        val clickActionTermsOfUse: (View) -> Unit = { /* do nothing */ }
                        val termsOfUse = i18n.getString(R.string.npres_auth_arena_terms_of_use_link)
                            .also { text -> indexOf(text).also { setSpan(createClickableSpan(clickActionTermsOfUse), it, (it + text.length), Spanned.SPAN_INCLUSIVE_EXCLUSIVE) } }
                        val clickActionPrivacyPolicy: (View) -> Unit = { /* do nothing */ }
                        val privacyPolicy = i18n.getString(R.string.npres_auth_arena_privacy_policy_link)
                            .also { text -> indexOf(text).also { setSpan(createClickableSpan(clickActionPrivacyPolicy), it, (it + text.length), Spanned.SPAN_INCLUSIVE_EXCLUSIVE) } }
                    }
                }
            }
        }
    }

    private fun createClickableSpan(clickAction: (View) -> Unit) : ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(view: View) {
                // Runs the link's own action first, then passes the same view to clickHandler,
                // which opens a page only if that view's tag is a Uri.
                clickAction.invoke(view)
                clickHandler.onClick(view)
            }

            /**
             * Links are drawn underlined in the theme's toyColorOnSurface color instead of the
             * default link style.
             */
            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.apply {
                    isUnderlineText = true
                    color = NUIThemeUtils.getAttributeData(activity, R.attr.toyColorOnSurface)
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()

        // The binding is dropped so no view references are held until a new view is created;
        // observer branches use binding? and skip their view work while it is null.
        binding = null

        // Removal mirrors the five registrations made in onViewCreated.
        signUpViewModel.apply {
            isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
            error.removeOnPropertyChangedCallback(propertyChangeObserver)
            pendingSignUpUser.removeOnPropertyChangedCallback(propertyChangeObserver)
            didCompleteMigration.removeOnPropertyChangedCallback(propertyChangeObserver)
            arenaAccountLinkedGuid.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    companion object {
        /**
         * The only place currentUser is set; the guid and member ID travel in the arguments bundle
         * and are read back when a pending sign-up user arrives.
         */
        fun newInstance(
            prevGuid: String,
            prevMemberID: String,
            currentUser: NUIMigrationNoticeInfo.NUICurrentUser,
        ): NUIArenaAccountSignUpFragment =
            NUIArenaAccountSignUpFragment().also { fragment ->
                fragment.arguments = Bundle().also { args ->
                    args.putString("prevGuid", prevGuid)
                    args.putString("prevMemberID", prevMemberID)
                }
                fragment.currentUser = currentUser
            }
    }
}
