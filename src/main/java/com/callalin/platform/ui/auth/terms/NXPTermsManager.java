package com.callalin.platform.ui.auth.terms;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.ui.auth.terms.impl.NUIGDPRTerms;
import com.callalin.platform.ui.auth.terms.impl.NXPTermsV2;
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms;
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyTermResult;

/**
 * The platform's terms: the screens that ask for agreement and the requests behind them
 * (NXPTermsV2). Terms that the server lists GDPR-style (a required term preset to declined; for a
 * policy, terms marked isPolicy) are shown by the rich-content screens of NUIGDPRTerms, the others
 * by NXPTermsV2's screens.
 */
public class NXPTermsManager {
    private static final NXPTermsManager instance = new NXPTermsManager();

    private final NXPTerms terms = new NXPTermsV2();
    private final NXPTerms gdprTerms = new NUIGDPRTerms(terms);

    public static NXPTermsManager getInstance() {
        return instance;
    }

    /**
     * Asks for agreement to the terms; the listener gets the terms as agreed (SaveTermsOfAgree), or
     * LOGIN_USER_CANCELED when the member declines. A non-empty npToken is the ticket the agreement
     * goes with (else the signed-in member's session).
     */
    public void show(Activity activity, List<NXToyTerm> termsList, boolean useAlertWhenCancel, String npToken,
                     NUILegacyListener listener, NXPTerms.NXPUpdateNpTokenCallback updateNpTokenCallback) {
        boolean gdpr = false;
        for (NXToyTerm term : termsList) {
            gdpr |= NUITermsAgreementViewModel.Companion.getFILTER_FOR_SIGN_IN().invoke(term);
        }
        (gdpr ? gdprTerms : terms).show(activity, termsList, useAlertWhenCancel, npToken, listener, updateNpTokenCallback);
    }

    /**
     * Asks the signed-in member to agree to the terms of a policy (loginTermsList: all the member's
     * terms); the agreement keeps the member's npToken.
     */
    public void showTermsAgreementDialogForPolicy(Activity activity, List<NXToyTerm> unagreedPoliciesList,
                                                  List<NXToyTerm> loginTermsList, NUILegacyListener listener) {
        boolean gdpr = false;
        for (NXToyTerm term : unagreedPoliciesList) {
            gdpr |= term.isPolicy;
        }
        (gdpr ? gdprTerms : terms).showTermsAgreementDialogForPolicy(activity, unagreedPoliciesList, loginTermsList, listener);
    }

    public void agree(List<NXToyTerm> termsList, String ticket, String iivKey, NXPTerms.NXPAgreeTermsListener listener) {
        terms.agree(termsList, ticket, iivKey, listener);
    }

    public void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> termsList, NUILegacyListener listener) {
        terms.agreeTermsWithoutUpdateToyToken(termsList, listener);
    }

    /**
     * True when every required term (optional 0) is agreed (isAgree 1).
     */
    public boolean isAgreeAllRequiredTerms(List<NXToyTerm> termsList) {
        if (termsList != null) {
            for (NXToyTerm term : termsList) {
                if (term.optional == 0 && term.isAgree != 1) {
                    return false;
                }
            }
        }
        return true;
    }

    public Map<Integer, NXToyTerm> termsListToTermsMap(List<NXToyTerm> termsList) {
        Map<Integer, NXToyTerm> map = new HashMap<>();
        for (NXToyTerm term : termsList) {
            map.put(term.termID, term);
        }
        return map;
    }

    /**
     * Marks the terms of termsList that the policy's terms name as agreed, in place.
     */
    public List<NXToyTerm> changeTermsAgreementStatus(List<NXToyTerm> termsList, List<NXToyTerm> policyTermsList) {
        Map<Integer, NXToyTerm> policyTerms = termsListToTermsMap(policyTermsList);
        List<NXToyTerm> changed = termsList != null ? termsList : new ArrayList<>();
        for (NXToyTerm term : changed) {
            if (policyTerms.containsKey(term.termID)) {
                term.isAgree = 1;
            }
        }
        return changed;
    }

    /**
     * Shows a term's title and contents as the service lists them.
     */
    public void showTermsDetail(Activity activity, int termsId) {
        terms.getTermsList(result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode() || activity.isFinishing()) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXToastUtil.show(activity, result.errorText);
                }
                return;
            }
            for (NXToyTerm term : ((NXToyTermResult) result).result.terms) {
                if (term.termID == termsId) {
                    NUIAlertDialog dialog = new NUIAlertDialog(activity);
                    dialog.setTitle(term.title);
                    dialog.setMessage(term.contents);
                    dialog.setPositiveButtonText(activity.getString(android.R.string.ok));
                    dialog.show();
                }
            }
        });
    }
}
