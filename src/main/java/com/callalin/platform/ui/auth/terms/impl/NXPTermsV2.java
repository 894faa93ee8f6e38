/*
 * Wraps the terms features: it fetches terms lists, posts agreement requests, and builds the terms
 * dialogs. Every network call goes through the shared request postman, and its result is passed to
 * the caller's listener when one is given. A null listener drops the result silently. Some results
 * also change local state before the listener runs. A successful agreement sets the phone-number
 * flag for the current session's guid. A successful agreement without a token update pushes the
 * new terms list and token into the session manager. The dialog methods only configure and show
 * dialogs, and the dialogs then report to the supplied listeners.
 */
package com.callalin.platform.ui.auth.terms.impl;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms;
import com.callalin.platform.ui.auth.terms.view.NXPAdInformationConsignmentDialog;
import com.callalin.platform.ui.auth.terms.view.NXPTermsDialog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithTicketRequest;
import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithoutUpdateToyTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetTermsListByGameTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

public class NXPTermsV2 implements NXPTerms {
    @Override
    public void getTermsList(final NUILegacyListener listener) {
        // The result is forwarded untouched, whether it succeeded or failed; no error code is
        // inspected here.
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetTermsListRequest("app"), requestResult -> {
            if(listener != null) {
                listener.onResult(requestResult);
            }
        });
    }

    @Override
    public void getTermsListByGameToken(NXPAuthRequestCredential authRequestCredential, final NUILegacyListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXPGetTermsListByGameTokenRequest(authRequestCredential), requestResult -> {
            if(listener != null) {
                listener.onResult(requestResult);
            }
        });
    }

    @Override
    public void show(Activity activity, List<NXToyTerm> termsList, boolean useAlertWhenCancel, String npToken, NUILegacyListener listener, NXPUpdateNpTokenCallback updateNpTokenCallback) {
        // A fresh dialog is built on every call, and all of its listeners and data are set before
        // showDialog.
        NXPTermsDialog nxpTermsDialog = NXPTermsDialog.newInstance(activity, useAlertWhenCancel);
        nxpTermsDialog.setAgreeTermsList(termsList);
        nxpTermsDialog.setResultListener(listener);
        nxpTermsDialog.setUpdateNpTokenCallback(updateNpTokenCallback);

        // A null or empty token leaves the dialog's ticket unset.
        if (NXStringUtil.isNotEmpty(npToken)) {
            nxpTermsDialog.setTicket(npToken);
        }
        nxpTermsDialog.showDialog(activity, "NXPTermsDialog");
    }

    @Override
    public void agree(final List<NXToyTerm> termsList, final String npToken, final String iivKey, final NXPAgreeTermsListener listener) {
        NXToyRequestListener requestListener = result -> {
            // This cast assumes both agreement requests below deliver an NXToyAgreeTermResult; any
            // other result type would throw a ClassCastException here.
            NXToyAgreeTermResult termResult = (NXToyAgreeTermResult) result;

            // Only a success code updates the phone-number flag, but the listener below is called
            // in every case.
            if (termResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                resetPhoneNumberFlag();
            }


            if (listener != null) {
                listener.onResult(termResult);
            }
        };

        // A non-empty token selects the ticket-based request, which also carries the device UUID
        // from preferences. Otherwise the plain request sends just the terms and the iivKey.
        if (NXStringUtil.isNotEmpty(npToken)) {
            String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
            NXPAgreeTermsWithTicketRequest request = new NXPAgreeTermsWithTicketRequest(npToken, uuid, iivKey, termsList);
            NXToyRequestPostman.getInstance().postRequest(request, requestListener);
        } else {
            NXToyAgreeTermsRequest request = new NXToyAgreeTermsRequest(termsList, iivKey);
            NXToyRequestPostman.getInstance().postRequest(request, requestListener);
        }
    }

    /**
     * Reads the guid from the session's current credential, so a credential must already be
     * present, or getGuid fails on null.
     */
    private void resetPhoneNumberFlag() {
        NXPAuthRequestCredential currentCredential = NXToySessionManager.getInstance().getAuthRequestCredential();
        String guid = currentCredential.getGuid();
        NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(guid, true);
    }

    @Override
    public void agreeTermsWithoutUpdateToyToken(final List<NXToyTerm> termsList, final NUILegacyListener listener) {
        NXPAgreeTermsWithoutUpdateToyTokenRequest request = new NXPAgreeTermsWithoutUpdateToyTokenRequest(termsList);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The result is cast and its token read only on success, so failed results of
                // other shapes never reach the cast.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXPAgreeTermsWithoutUpdateToyTokenResult termsResult = (NXPAgreeTermsWithoutUpdateToyTokenResult) result;
                    // The session is updated before the listener runs, so the listener already
                    // sees the new terms list and token.
                    NXToySessionManager.getInstance().onUpdateUser(
                            new NXPUpdatedUser.Builder()
                                    .setLoginTermsList(termsList)
                                    .setNpToken(termsResult.result.npToken)
                                    .build()
                    );
                }

                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void showTermsAgreementDialogForPolicy(Activity activity, List<NXToyTerm> unagreedPoliciesList, List<NXToyTerm> loginTermsList, NUILegacyListener listener) {
        // A TypeToken keeps the generic element type, which erasure would otherwise lose, so Gson
        // can rebuild a List of NXToyTerm.
        Type listType = new TypeToken<List<NXToyTerm>>() {}.getType();
        // The JSON round trip creates new term objects, so anything the dialog changes on them
        // leaves the caller's loginTermsList untouched.
        List<NXToyTerm> copiedLoginTermsList = (List<NXToyTerm>) NXJsonUtil.fromObject(NXJsonUtil.toJsonString(loginTermsList), listType);

        // Indexes the copies by termID. If two terms share an ID, the later one wins.
        Map<Integer, NXToyTerm> copiedLoginTermsMap = new HashMap<>();
        for (NXToyTerm copiedNXToyTerm : copiedLoginTermsList) {
            copiedLoginTermsMap.put(copiedNXToyTerm.termID, copiedNXToyTerm);
        }
        List<NXToyTerm> unsignedTermsList = new ArrayList<>();
        // Keeps only the unagreed policies that also appear among the login terms, in
        // unagreed-list order. Each entry is the same copied instance as in copiedLoginTermsList.
        // Example: login IDs 1, 2, 3 and unagreed IDs 2, 5 give a list holding only the copy of 2.
        for (NXToyTerm termsOfUnsigned : unagreedPoliciesList) {
            NXToyTerm agreedTerm = copiedLoginTermsMap.get(termsOfUnsigned.termID);
            if (agreedTerm != null) {
                unsignedTermsList.add(agreedTerm);
            }

        }

        NXPAdInformationConsignmentDialog termsDialog = NXPAdInformationConsignmentDialog.newInstance(activity);
        termsDialog.setTermsList(copiedLoginTermsList, unsignedTermsList);
        termsDialog.setResultListener(listener);
        termsDialog.showDialog(activity, "NXPAdInformationConsignmentDialog");
    }
}
