package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Context
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.model.NUIError

/**
 * The terms that the push settings agree to for a policy.
 */
interface TermsManagerDelegate {
    /** Agrees to the terms (isAgree 1) without a new npToken; listener may be null. */
    fun agreeTermsWithoutUpdateToyToken(context: Context, termsList: List<NXToyTerm>, listener: ((NUIError) -> Unit)?)

    /** Shows the policy's changed terms for agreement. */
    fun showTermsAgreementFromPolicyDialog(activity: Activity, policyTermsList: List<NXToyTerm>?, loginTermsList: List<NXToyTerm>, listener: (NUIError) -> Unit)
}
