/*
 * Drives a terms-agreement screen through data-binding observables. initialize builds one
 * observable item per displayed term, links parent terms to their sub-terms through checked-change
 * listeners, and publishes the list, the header text and whether all required terms are checked.
 * agree either starts parental identity verification by issuing a web token into
 * iivRequestParameter, or submits the cached sign-up terms with the ticket through
 * NXPTermsManager. Outcomes arrive in agreementResult, error and isInProgress for the view to
 * observe. initialize must run before agree, because signUpTermsList and signupTermsMap start
 * empty and are filled there.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NUITermsAgreementViewModel : NUIOnCheckedChangeListener, NUIObservableTermsItem.NUITermsItemClickListener {

    companion object {
        /**
         * Passes a term only when isAgree is 2 and optional is 0, so optional terms and terms with
         * any other isAgree value are left out of the display list.
         */
        val FILTER_FOR_SIGN_IN: (terms: NXToyTerm) -> Boolean = {
            when {
                it.isAgree == 2 && it.optional == 0 -> {
                    true
                }
                else -> false
            }
        }

        /**
         * Passes only terms whose isPolicy flag is true.
         */
        val FILTER_FOR_POLICY: (terms: NXToyTerm) -> Boolean = {
            when {
                it.isPolicy -> {
                    true
                }
                else -> false
            }
        }
    }

    // UI State
    val clickedTermsID: ObservableField<Int> = ObservableField()
    /**
     * Like clickedTermsID, re-clicking the same value calls notifyChange instead of set, because
     * ObservableField.set does not notify when the new value equals the old one.
     */
    val clickedLinkUrl: ObservableField<String> = ObservableField()
    val termsViewVisible: ObservableBoolean = ObservableBoolean(true)
    /**
     * The view shows a confirmation and reports the user's choice through onResult; it is set only
     * for the ARENA environment when parental verification terms are present.
     */
    val parentalIVConfirmDialogEvent : ObservableField<ViewModelEvent<Boolean>> = ObservableField()

    val listOfRequiringConsent: ObservableField<List<NUIObservableTermsItem>> = ObservableField()
    val headerDescriptionList: ObservableField<List<String>> = ObservableField()
    /**
     * Recomputed with validate(true) after initialization and on every checked change of any
     * displayed item.
     */
    val didAgreeAllRequiringTerms: ObservableBoolean = ObservableBoolean(true)

    /**
     * Holds the web token first and the state second, set only after issueWebToken succeeds.
     */
    val iivRequestParameter: ObservableField<Pair<String, String>> = ObservableField<Pair<String, String>>()

    // Progress Flag
    val isInProgress: ObservableBoolean = ObservableBoolean(false)

    // 성공, 실패
    val error: ObservableField<NUIError> = ObservableField<NUIError>()
    /**
     * Pairs the submitted sign-up terms with the returned npToken; the token is null when
     * agreeWithoutTokenUpdate was used.
     */
    val agreementResult: ObservableField<Pair<List<NXToyTerm>, String?>> = ObservableField()

    // Cached Reference
    private var ticket : String? = null
    /**
     * Filled in initialize; the map, keyed by termID, lets createObservableTermsItem look up a
     * parent term's isAgree.
     */
    private var signUpTermsList: List<NXToyTerm> = listOf()
    private var signupTermsMap: Map<Int, NXToyTerm> = mapOf()

    /**
     * Carries a one-shot callback from the view model to the view.
     */
    interface ViewModelEvent<T> {
        fun onResult(result:T)
    }

    fun initialize(
        applicationContext: Context,
        authenticationEnvironment: NXPAuthenticationEnvironment,
        country: NXPLocale.COUNTRY,
        signUpTermsList: List<NXToyTerm>,
        subListOfRequiringConsent: List<NXToyTerm>,
        termsFilter: (terms: NXToyTerm) -> Boolean
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val displayList = withContext(Dispatchers.Default) {
                    // The map must be assigned before the mapping below, because
                    // createObservableTermsItem reads it on this same background block.
                    this@NUITermsAgreementViewModel.signupTermsMap =
                        signUpTermsList.associateBy { it.termID }
                    this@NUITermsAgreementViewModel.signUpTermsList = signUpTermsList

                    ToyLog.dd("subListOfRequiringConsent:$subListOfRequiringConsent")

                    var isContainsSubTerms = false

                    subListOfRequiringConsent
                        .filter(termsFilter)
                        .map {

                            if (it.pTermsID > 0){
                                isContainsSubTerms = true
                            }

                            // Mutates the passed NXToyTerm instance, so every displayed term ends
                            // up with isAgree set to 2.
                            it.isAgree = 2
                            // Labels are built from a Korean-localized context whatever the device
                            // locale, while the header text uses the default localized context.
                            val observableTermsItem = createObservableTermsItem(NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.KO_KR), country, it)
                            observableTermsItem.setTermsItemClickListener(this@NUITermsAgreementViewModel)
                            // The view model listens at LOW priority; parent items are linked to
                            // their children at HIGH priority below.
                            observableTermsItem.addCheckedChangeListener(
                                this@NUITermsAgreementViewModel,
                                NUIOnCheckedChangeListener.Priority.LOW
                            )

                            observableTermsItem


                        }.run {
                            // 하나라도 상위약관에 해당하는게 있으면 체크채인지 추가
                            if ( isContainsSubTerms ){

                                // Keyed by item id; a sub-term whose parent is not in the
                                // displayed list gets no link, since the lookup returns null.
                                val checkReferenceMap = this.associateBy { it.id }
                                this.forEach { observableItem ->
                                    if ( observableItem.parentTermsID > 0 ) {
                                        checkReferenceMap[observableItem.parentTermsID]?.addCheckedChangeListener(
                                            observableItem,
                                            NUIOnCheckedChangeListener.Priority.HIGH
                                        )
                                    }
                                }
                            }
                            this
                        }
                }

            ToyLog.dd("displayList:$displayList")
            this@NUITermsAgreementViewModel.listOfRequiringConsent.set(displayList)

            // Runs after the list is set, because validate reads listOfRequiringConsent.
            this@NUITermsAgreementViewModel.didAgreeAllRequiringTerms.set(
                this@NUITermsAgreementViewModel.validate(true)
            )
            val localizedContext = NUILocaleManager.localizedContext(applicationContext)
            initHeaderDescription(localizedContext, displayList)
            setupInitialUIState(localizedContext, authenticationEnvironment, displayList)
        }
    }

    fun setTicket(ticket : String){
        this.ticket = ticket
    }

    /**
     * An explicit iivKey wins over the pending code; the pending code is not cleared after use, so
     * later calls reuse it.
     */
    fun agree(iivKey: String? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            // 대기 중인 본인인증 코드가 있으면 사용한다.
            val identityVerificationCode = iivKey ?: pendingIdentityVerificationCode
            // True only when there is no non-blank key and some sign-up term has the "parentaliv"
            // type with isAgree equal to 1.
            if (needParentalIV(identityVerificationCode)) {
                issueWebToken()
            } else {
                requestAgreement(ticket, identityVerificationCode)
            }
        }
    }


    /**
     * When the terms view is hidden, the key is only stored and the view shown, so agreement waits
     * for the next agree call.
     */
    fun setIIVKey(iivKey: String) {
        if ( this.termsViewVisible.get() ) {
            agree(iivKey)
        } else {

            pendingIdentityVerificationCode = iivKey
            termsViewVisible.set(true)
        }
    }

    /**
     * An item with null types counts as having none.
     */
    private fun isContainsParentalIVTerms(uiTermsList: List<NUIObservableTermsItem>): Boolean {
        return uiTermsList.any {
            val termsType = it.types ?: listOf()
            termsType.contains("parentaliv")
        }
    }

    private fun setupInitialUIState(localizedContext : Context, authenticationEnvironment: NXPAuthenticationEnvironment, uiTermsList :List<NUIObservableTermsItem>){
        // For ARENA with parental terms, the list is hidden until the user confirms: true issues a
        // web token, false reports UserCancel with the localized cancel message.
        if ( authenticationEnvironment == NXPAuthenticationEnvironment.ARENA && isContainsParentalIVTerms(uiTermsList)){

            termsViewVisible.set(false)
            parentalIVConfirmDialogEvent.set( object: ViewModelEvent<Boolean> {
                override fun onResult(result: Boolean) {
                    if ( result ) {
                        issueWebToken()

                    } else {

                        error.set(NUIError(AuthErrorCode.UserCancel.value, localizedContext.getString(R.string.npres_logincancel)))
                    }
                }
            })
        } else {
            termsViewVisible.set(true)
            // notifyChange makes observers react even when the value was already true.
            termsViewVisible.notifyChange()
        }
    }

    /**
     * The base description is always first; the parental verification description is added only
     * when such terms are displayed.
     */
    private fun initHeaderDescription(localizedContext : Context, uiTermsList: List<NUIObservableTermsItem>){
        val descriptionList = mutableListOf<String>()
        descriptionList.add(localizedContext.getString(R.string.npres_terms_description_text))
        if ( isContainsParentalIVTerms(uiTermsList)){
            descriptionList.add(localizedContext.getString(R.string.npres_terms_description_text_for_parental_iv))
        }
        headerDescriptionList.set(descriptionList)
    }

    /**
     * isInProgress stays true until the manager's callback; success publishes the npToken from the
     * result, any other code goes to error.
     */
    private fun requestAgreement(ticket: String?, iivKey: String?) {
        this.isInProgress.set(true)

        NXPTermsManager.getInstance().agree(signUpTermsList, ticket, iivKey) {
            this.isInProgress.set(false)
            if (it.errorCode == AuthErrorCode.Success.value) {
                val token = it.result.npToken
                this.agreementResult.set(Pair(signUpTermsList, token))
            } else {
                this@NUITermsAgreementViewModel.error.set(
                    NUIError(
                        it.errorCode, it.errorText, it.errorDetail
                    )
                )
            }
        }
    }

    private fun issueWebToken(){

        this.isInProgress.set(true)
        // Null error text or detail is replaced with an empty string before building the NUIError.
        NXPAuth.issueWebToken( object : NXPAuth.EncryptForIdentityVerificationCallback {

            override fun onComplete(state: String, webToken: String) {

                this@NUITermsAgreementViewModel.isInProgress.set(false)
                iivRequestParameter.set(Pair(webToken, state))
            }

            override fun onFailure(error: NXPError) {

                this@NUITermsAgreementViewModel.isInProgress.set(false)
                this@NUITermsAgreementViewModel.error.set(
                    NUIError(error.errorCode, error.errorText ?: "", error.errorDetail ?: ""))
            }
        })
    }

    /**
     * Submits the same cached terms, but success yields a null token in agreementResult.
     */
    fun agreeWithoutTokenUpdate() {

        CoroutineScope(Dispatchers.Main).launch {
            this@NUITermsAgreementViewModel.isInProgress.set(true)
            NXPTermsManager.getInstance().agreeTermsWithoutUpdateToyToken(signUpTermsList, NUILegacyListener {
                this@NUITermsAgreementViewModel.isInProgress.set(false)
                if (it.errorCode == AuthErrorCode.Success.value) {
                    this@NUITermsAgreementViewModel.agreementResult.set(Pair(signUpTermsList, null))
                } else {
                    this@NUITermsAgreementViewModel.error.set(
                        NUIError(it.errorCode, it.errorText, it.errorDetail)
                    )
                }
            })
        }
    }

    /**
     * Calls each item's onCleared, then drops the list; validate then returns true, because all is
     * true on an empty list.
     */
    fun onCleared() {
        this.listOfRequiringConsent.get()?.map {
            it.onCleared()
        }
        this.listOfRequiringConsent.set(null)
    }

    /**
     * Example: a required item checked and an optional one unchecked give true for validate(true)
     * and false for validate(false).
     */
    fun validate(onlyRequiredTerms: Boolean): Boolean {
        return (this.listOfRequiringConsent.get() ?: listOf()).run {
            if (onlyRequiredTerms) {
                this.filter { it.optional == 0 }
            } else {
                this
            }
        }.all { it.checked }
    }

    private fun needParentalIV(iivKey: String?): Boolean {
        if (iivKey.isNullOrBlank().not()) {
            return false
        } else {
            // A term with a null type counts as not matching.
            return signUpTermsList.any { it.type?.contains("parentaliv") ?: false && it.isAgree == 1 }
        }
    }

    private fun createObservableTermsItem(
        krLocaleContext: Context,
        country: NXPLocale.COUNTRY,
        terms: NXToyTerm
    ): NUIObservableTermsItem {
        // Only Korea gets a required or optional suffix in parentheses; every other country gets
        // an empty label.
        val termsLabel = when (country) {
            NXPLocale.COUNTRY.Korea -> {
                if (terms.optional == 0) {
                    "(" + krLocaleContext.getString(R.string.npterms_required) + ")"
                } else {
                    "(" + krLocaleContext.getString(R.string.npterms_optional) + ")"
                }
            }
            else -> ""
        }

        // Top-level terms start checked; a sub-term starts checked only if its parent, found by
        // pTermsID in signupTermsMap, has isAgree 1. A missing parent gives false.
        val initialChecked = if ( terms.pTermsID > 0 ) {
            signupTermsMap[terms.pTermsID]?.run {
                this.isAgree == 1
            } ?: false
        } else {
            true
        }

        return NUIObservableTermsItem(terms, ObservableBoolean(initialChecked), termsLabel)
    }

    /**
     * Set by setIIVKey while the terms view is hidden and read by agree.
     */
    private var pendingIdentityVerificationCode: String? = null

    /**
     * Ignores which item changed and revalidates the whole list.
     */
    override fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean) {
        didAgreeAllRequiringTerms.set(validate(true))
    }

    override fun onClickSpannableText(link: String) {
        ToyLog.dd("onClickSpannableText:$link")
        if ( link == clickedLinkUrl.get() ){
            clickedLinkUrl.notifyChange()
        } else {
            clickedLinkUrl.set(link)
        }
    }

    override fun onClickTerms(termsID: Int) {
        ToyLog.dd("onClickTerms:$termsID")
        if ( termsID == clickedTermsID.get() ){
            clickedTermsID.notifyChange()
        } else {
            clickedTermsID.set(termsID)
        }
    }
}
