/*
 * Shows a list of policy terms with agree and disagree buttons, for ad information consignment.
 * The caller sets the two term lists and a result listener before the view is created. Checkbox
 * clicks write agreement states into the matching policy term objects and lock or unlock child
 * terms in the view. Agree submits only when every policy term is agreed: the terms manager merges
 * both lists, sends them without refreshing the token, and hands the result to the listener before
 * the dialog closes. Disagree and back report a user-cancel result instead.
 */
package com.callalin.platform.ui.auth.terms.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.common.NUIProgressBar;
import com.callalin.platform.ui.interfaces.NUIProgress;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.List;
import java.util.Map;

/**
 * The dialog is its own listener for the terms view's checkbox, button and detail-link callbacks,
 * and its own progress controller, so all of these work on the same two lists.
 */
public class NXPAdInformationConsignmentDialog extends NUIDialogBase implements NUITermsView.NXPTermsAgreementStateChangeListener, NUITermsView.NXPTermsAgreementButtonClickListener, NUITermsView.NXPTermsViewContentsButtonClickListener, NUIProgress {
    public static final String TAG = "NXPAdInformationConsignmentDialog";

    /**
     * Passed with the policy list to the terms manager when the user agrees; the view receives it
     * as its second list.
     */
    private List<NXToyTerm> agreeTermsList;
    /**
     * Every entry must have isAgree equal to 1 before agree submits anything; checkbox clicks
     * write 1 or 2 into the matching entries.
     */
    private List<NXToyTerm> policyTermsList;
    private NXPTermsManager termsManager;
    private Context localizedContext;
    private NUILegacyListener resultListener;
    private NUITermsView termsView;
    private NUIProgressBar progressBar;

    /**
     * Only the theme goes into the arguments; the lists and listener come from setters and must be
     * set before the view is created.
     */
    public static NXPAdInformationConsignmentDialog newInstance(Activity activity) {
        NXPAdInformationConsignmentDialog npAdInformationConsignmentDialog = new NXPAdInformationConsignmentDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity));

        npAdInformationConsignmentDialog.setArguments(bundle);
        return npAdInformationConsignmentDialog;
    }

    @Override
    public void showProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowingProgress() {
        // Returns false until createView has built the bar, so back presses are not blocked before
        // then.
        if (progressBar != null)
            return progressBar.isShown();

        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        localizedContext = NUILocaleManager.localizedContext(applicationContext);
        termsManager = NXPTermsManager.getInstance();

        termsView = (NUITermsView) inflater.inflate(R.layout.nxp_terms_view, container, false);
        // With the close button hidden, cancelling happens only through back or the disagree
        // button.
        termsView.setCloseButtonVisibility(View.INVISIBLE);
        termsView.setTermsAgreementStateChangeListener(this);
        termsView.setTermsAgreementButtonClickListener(this);
        termsView.setTermsViewContentButtonClickListener(this);

        termsView.setTitleText(localizedContext.getString(R.string.npterms_terms_header));
        termsView.setDescriptionTextView(localizedContext.getString(R.string.npres_terms_description_text));
        termsView.setRightButtonText(localizedContext.getString(R.string.npterms_agree_btn));
        termsView.setLeftButtonText(localizedContext.getString(R.string.npterms_disagree_btn));

        // Disagree stays enabled at all times; agree is checked only when clicked.
        termsView.setLeftButtonEnabled(true);

        // Policy terms go first here, the reverse of the parameter order in setTermsList.
        termsView.setTermsList(policyTermsList, agreeTermsList, NUILocaleManager.getCountry());

        progressBar = new NUIProgressBar(getActivity());
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        progressBar.setVisibility(View.GONE);
        // A full-size overlay added last so it covers the terms while the agreement request runs;
        // it also makes isShowingProgress block back presses.
        termsView.addViewToRootLayout(progressBar);

        return termsView;
    }


    @Override
    public void onBackPressed() {
        // Ignored while a request is in flight, so a cancel result can never race the pending
        // agreement result.
        if (isShowingProgress()) return;

        NXToyResult nxToyResult = new NXToyResult();
        // Reports a user cancel tagged as an agree-terms request; the listener hears it before the
        // base class closes the dialog.
        nxToyResult.errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
        nxToyResult.errorText = localizedContext.getString(R.string.npres_logincancel);
        nxToyResult.errorDetail = localizedContext.getString(R.string.npres_logincancel);
        nxToyResult.requestTag = NXToyRequestTag.AgreeTerms.getValue();

        if (resultListener != null)
            resultListener.onResult(nxToyResult);


        super.onBackPressed();
    }

    public void setResultListener(NUILegacyListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Both lists are kept by reference, so checkbox clicks change the caller's term objects. Must
     * be called before createView, which hands both lists to the view.
     */
    public void setTermsList(List<NXToyTerm> agreeTermsList, List<NXToyTerm> policyTermsList) {
        this.agreeTermsList = agreeTermsList;
        this.policyTermsList = policyTermsList;
    }

    @Override
    public void onCheckBoxClick(NXToyTerm target, boolean isChecked) {
        // 정책 약관 업데이트
        for (NXToyTerm term : policyTermsList) {
            // Matches by termID and updates only the first match; a target that is not in the
            // policy list changes nothing here.
            if (target.termID == term.termID) {
                // 1 records a checked box, 2 an unchecked one.
                term.isAgree = isChecked ? 1 : 2;
                break;
            }
        }

        // 동의 하위 약관 동의 가능 여부 업데이트
        if (target.cTermsID == null || target.cTermsID.isEmpty()) return;

        // Child terms are found through the view's items keyed by term id; child ids with no shown
        // item are skipped.
        Map<Integer, NUITermsViewItem> termsViewItemMap = termsView.getTermsItemListToMap();

        for (int childTermId : target.cTermsID) {
            if (termsViewItemMap.containsKey(childTermId)) {
                NUITermsViewItem termsItem = termsViewItemMap.get(childTermId);
                NXToyTerm childTerm = (NXToyTerm) termsItem.getTag();

                // Unchecking a parent forces each shown child to 2 and disables it, so a child
                // cannot stay agreed under a refused parent.
                if (target.isAgree == 1) { // 자유 선택할 수 있도록 동의 가능
                    termsItem.setTermsItemEnabled(true);
                } else { // 선택할 수 없도록 처리
                    childTerm.isAgree = 2;
                    termsItem.setTermsItemEnabled(false);
                }
            }
        }
    }

    @Override
    public void onShowTerms(String termsName, int termsId) {
        termsManager.showTermsDetail(getActivity(), termsId);
    }

    @Override
    public void onRightButtonClick() {
        // Example: policy isAgree values 1, 1, 2 stop at the third term with a toast and send
        // nothing; an empty policy list passes straight through.
        for (NXToyTerm term : policyTermsList) {
            if (term.isAgree != 1) {
                ToyLog.d("Not Agree to all terms");
                NXToastUtil.show(applicationContext, localizedContext.getString(R.string.need_terms_agree), Toast.LENGTH_LONG);
                return;
            }
        }

        showProgress();

        List<NXToyTerm> changedTermList = termsManager.changeTermsAgreementStatus(agreeTermsList, policyTermsList);

        termsManager.agreeTermsWithoutUpdateToyToken(changedTermList, result -> {
            // Success or error, the result goes to the listener and the dialog closes; no retry is
            // offered.
            hideProgress();

            if (resultListener != null) {
                resultListener.onResult(result);
            }

            dismiss();
        });
    }


    @Override
    public void onLeftButtonClick() { // Cancel
        // Handled exactly like a back press, so it is also ignored while progress is showing.
        onBackPressed();
    }

}
