/*
 * Wraps another NXPTerms and passes term-list lookups and agreement calls straight through to it,
 * replacing only the two dialog flows with a rich-content dialog and a policy dialog. Each dialog
 * receives a list rebuilt from the JSON form of its input. Each dialog's callback reports back
 * through the legacy listener with an NXToyAgreeTermResult, which carries the NUIError code,
 * message and detail on failure. In show, the agreement flags chosen in the dialog are written
 * back onto the caller's own term objects by termID.
 */
package com.callalin.platform.ui.auth.terms.impl

import android.app.Activity
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms
import com.callalin.platform.ui.auth.terms.view.NUIRichContentTermsAgreementDialog
import com.callalin.platform.ui.auth.terms.view.NUITermsOfPolicyDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult

internal class NUIGDPRTerms(
    private val terms: NXPTerms
) : NXPTerms {
    override fun getTermsList(listener: NUILegacyListener?) {
        terms.getTermsList(listener)
    }

    override fun show(
        activity: Activity,
        termsList: List<NXToyTerm>,
        isCanceledConfirm: Boolean,
        ticket: String?,
        listener: NUILegacyListener?,
        updateCallback: NXPTerms.NXPUpdateNpTokenCallback?
    ) {
        // If serialization or parsing gives null, the dialog opens with an empty list.
        val termList = NXPJsonUtil.fromObject<List<NXToyTerm>>(
            NXPJsonUtil.toJsonString(termsList) ?: ""
        ) ?: emptyList()

        NUIRichContentTermsAgreementDialog
            .newInstance(activity, termList, isCanceledConfirm, ticket)
            .apply {
                setCallback(
                    object : NUIRichContentTermsAgreementDialog.Callback{
                        // The token is passed on before the agreement flags and the result, so the
                        // listener runs after the external token has been updated.
                        override fun onComplete(agreedTermsList: List<NXToyTerm>, accessToken: String?) {
                            // Update external access Token
                            accessToken?.let { token -> updateCallback?.onUpdate(token) }
                            // Agreed terms are keyed by termID, and the caller's termsList
                            // receives the flags rather than termList, so the caller sees the
                            // choices on objects it already holds.
                            updateAgreementState(termsList, agreedTermsList.associateBy { it.termID })
                            // An NXToyAgreeTermResult with no error fields set marks success.
                            listener?.onResult(NXToyAgreeTermResult())
                        }

                        override fun onFailure(error: NUIError) {
                            listener?.onResult(NXToyAgreeTermResult().apply {
                                errorCode = error.code
                                errorText = error.message
                                errorDetail = error.detail
                            })
                        }
                    }
                )
            }
            .showDialog(activity, "NUIRichContentTermsAgreementDialog")
    }

    override fun getTermsListByGameToken(authRequestCredential: NXPAuthRequestCredential, listener: NUILegacyListener?) {
        terms.getTermsListByGameToken(authRequestCredential, listener)
    }

    override fun agree(termsList: List<NXToyTerm>, ticket: String?, iivKey: String?, listener: NXPTerms.NXPAgreeTermsListener?) {
        terms.agree(termsList, ticket, iivKey, listener)
    }

    override fun agreeTermsWithoutUpdateToyToken(termsList: List<NXToyTerm>, listener: NUILegacyListener?) {
        terms.agreeTermsWithoutUpdateToyToken(termsList, listener)
    }

    override fun showTermsAgreementDialogForPolicy(
        activity: Activity,
        policyTermsList: List<NXToyTerm>,
        signUpTermsList: List<NXToyTerm>,
        listener: NUILegacyListener?
    ) {
        // Only signUpTermsList is shown in the dialog; policyTermsList serves only to pick which
        // of those terms start selected.
        val termsOfPolicyList = NXPJsonUtil.fromObject<List<NXToyTerm>>(
            NXPJsonUtil.toJsonString(signUpTermsList) ?: ""
        ) ?: emptyList()

        val selectedTermsList = mutableListOf<NXToyTerm>()
        // For example, sign-up IDs 1, 2, 3 and policy IDs 3, 9 give a selection of term 3 only,
        // because ID 9 is skipped; the selection follows the order of policyTermsList.
        termsOfPolicyList.associateBy { it.termID }.apply {
            policyTermsList.forEach { term ->
                this[term.termID]?.also { selectedTermsList.add(it) }
            }
        }

        NUITermsOfPolicyDialog.newInstance(activity, termsOfPolicyList, selectedTermsList)
            .apply {
                setCallback(
                    object : NUITermsOfPolicyDialog.Callback {
                        // The agreed list is not read here, and unlike show, no flags are copied
                        // back and no token is updated.
                        override fun onComplete(agreedTermsList: List<NXToyTerm>) {
                            listener?.onResult(NXToyAgreeTermResult())
                        }

                        override fun onFailure(error: NUIError) {
                            listener?.onResult(NXToyAgreeTermResult().apply {
                                errorCode = error.code
                                errorText = error.message
                                errorDetail = error.detail
                            })
                        }
                    }
                )
            }
            .showDialog(activity, "NUITermsOfPolicyDialog")
    }

    /**
     * Terms whose termID is missing from the map keep their isAgree value; when several agreed
     * terms share a termID, associateBy keeps the last one.
     */
    private fun updateAgreementState(originalList: List<NXToyTerm>, updatedTermsMap: Map<Int, NXToyTerm>) {
        originalList.forEach { originalTerm ->
            updatedTermsMap[originalTerm.termID]?.let { matchedTerm ->
                originalTerm.isAgree = matchedTerm.isAgree
            }
        }
    }
}
