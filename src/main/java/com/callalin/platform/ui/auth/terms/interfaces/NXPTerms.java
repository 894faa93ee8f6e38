/*
 * Contract for fetching terms, posting agreements and showing the terms dialogs, with the callback
 * types those operations report through.
 */
package com.callalin.platform.ui.auth.terms.interfaces;

import android.app.Activity;

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

public interface NXPTerms {
    void agree(List<NXToyTerm> termsList, String npToken, String iivKey, NXPAgreeTermsListener listener);
    void getTermsList(NUILegacyListener listener);
    void getTermsListByGameToken(NXPAuthRequestCredential authRequestCredential, NUILegacyListener listener);
    void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> termsList, NUILegacyListener listener);
    void show(Activity activity, List<NXToyTerm> termsList, boolean useAlertWhenCancel, String npToken, NUILegacyListener listener, NXPUpdateNpTokenCallback updateNpTokenCallback);
    /**
     * Gets the typed agreement result whatever its error code, so implementations leave success
     * checks to the receiver.
     */
    interface NXPAgreeTermsListener {
        void onResult(NXToyAgreeTermResult result);
    }

    /**
     * Lets the terms dialog hand a new token back to its caller.
     */
    interface NXPUpdateNpTokenCallback {
        void onUpdate(String npToken);
    }

    void showTermsAgreementDialogForPolicy(Activity activity, List<NXToyTerm> unagreedPoliciesList, List<NXToyTerm> loginTermsList, NUILegacyListener listener);
}
