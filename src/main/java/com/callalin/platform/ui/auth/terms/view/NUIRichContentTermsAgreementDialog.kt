/*
 * The sign-in version of the rich-content terms screen. newInstance packs the terms as JSON, the
 * cancel-confirm flag and an optional ticket into the arguments. initialize, which the base calls
 * when the view is created, reads them back and starts the view model on those terms. The base's
 * completion and failure reports are handed to a Callback that the caller sets.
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
 * The terms to agree to at sign-in, rich-content style: the required terms that need consent; the
 * agreement goes with the ticket, if one is given, else the signed-in member's session, and may
 * renew the member's npToken.
 */
class NUIRichContentTermsAgreementDialog : NUITermsAgreementDialogBase() {
    interface Callback {
        fun onComplete(agreedTermsList: List<NXToyTerm>, accessToken: String?)

        fun onFailure(error: NUIError)
    }

    /**
     * Not part of the arguments; it is set through setCallback after newInstance, and while it is
     * null the results go nowhere.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * Read from the arguments each time it is needed.
     */
    override val confirmCancel: Boolean get() = arguments.getBoolean(KEY_CANCEL_CONFIRM)

    override fun initialize() {
        val terms = termsArgument(KEY_TERMS)
        // A null ticket is stored as null and read back as null, so setTicket is skipped.
        arguments.getString(KEY_TICKET)?.let(viewModel::setTicket)
        // The same list is passed as both term lists, filtered with FILTER_FOR_SIGN_IN.
        viewModel.initialize(applicationContext, NXPService.getAuthenticationEnvironment(), NUILocaleManager.country,
            terms, terms, NUITermsAgreementViewModel.FILTER_FOR_SIGN_IN)
    }

    override fun agree() = viewModel.agree()

    override fun onComplete(agreedTermsList: List<NXToyTerm>, accessToken: String?) {
        callback?.onComplete(agreedTermsList, accessToken)
    }

    override fun onFailure(error: NUIError) {
        callback?.onFailure(error)
    }

    companion object {
        private const val KEY_TERMS = "terms"
        private const val KEY_CANCEL_CONFIRM = "isCanceledConfirm"
        private const val KEY_TICKET = "ticket"

        fun newInstance(activity: Activity, termsList: List<NXToyTerm>, isCanceledConfirm: Boolean, ticket: String?) =
            NUIRichContentTermsAgreementDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", getToyDefaultTheme(activity))
                    putString(KEY_TERMS, NXPJsonUtil.toJsonString(termsList))
                    putBoolean(KEY_CANCEL_CONFIRM, isCanceledConfirm)
                    putString(KEY_TICKET, ticket)
                }
            }
    }
}
