/*
 * Builds the policy-terms agreement dialog from its arguments alone. newInstance stores the whole
 * terms list as JSON and only the ids of the selected terms, and initialize rebuilds both lists
 * from those arguments before handing them to the view model with the policy filter. The outcome
 * of an agreement reaches the Callback set through setCallback.
 */
package com.callalin.platform.ui.auth.terms.view

import android.app.Activity
import android.os.Bundle
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The terms of a policy to agree to, rich-content style: of the member's terms, the selected ones
 * that stand for a policy; the agreement keeps the member's npToken.
 */
class NUITermsOfPolicyDialog : NUITermsAgreementDialogBase() {
    interface Callback {
        fun onComplete(agreedTermsList: List<NXToyTerm>)

        fun onFailure(error: NUIError)
    }

    /**
     * Nothing holds this but the field, so an outcome that arrives before setCallback, or with
     * none set, is dropped.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun initialize() {
        val terms = termsArgument(KEY_TERMS)
        // With no stored ids, nothing starts selected. For example, ids [3, 7] over terms 3, 5 and
        // 7 select terms 3 and 7.
        val selected = arguments.getIntArray(KEY_SELECTED_TERMS_IDS) ?: IntArray(0)
        viewModel.initialize(applicationContext, NXPService.getAuthenticationEnvironment(), NUILocaleManager.country,
            terms, terms.filter { it.termID in selected }, NUITermsAgreementViewModel.FILTER_FOR_POLICY)
    }

    override fun agree() = viewModel.agreeWithoutTokenUpdate()

    /**
     * The access token that comes with a completion is not passed on; the caller hears only the
     * agreed terms.
     */
    override fun onComplete(agreedTermsList: List<NXToyTerm>, accessToken: String?) {
        callback?.onComplete(agreedTermsList)
    }

    override fun onFailure(error: NUIError) {
        callback?.onFailure(error)
    }

    companion object {
        private const val KEY_TERMS = "terms"
        private const val KEY_SELECTED_TERMS_IDS = "selectedTermsIds"

        fun newInstance(activity: Activity, termsList: List<NXToyTerm>, selectedTermsList: List<NXToyTerm>) =
            NUITermsOfPolicyDialog().apply {
                arguments = Bundle().apply {
                    // NUIDialogBase.onCreate reads this key to pick the dialog's style.
                    putInt("android:theme", getToyDefaultTheme(activity))
                    putString(KEY_TERMS, NXPJsonUtil.toJsonString(termsList))
                    // Only ids are kept, so a selected term whose termID does not appear in
                    // termsList is lost when initialize filters.
                    putIntArray(KEY_SELECTED_TERMS_IDS, selectedTermsList.map { it.termID }.toIntArray())
                }
            }
    }
}
