/*
 * Asks the user to agree to the terms they have not yet answered, then saves the whole term list
 * through the terms manager. The caller sets the term list, ticket, result listener and token
 * callback before the dialog is shown. An empty list ends at once with an empty success result.
 * Otherwise activityCreated queues initialize for the next onResume, which may require a parent
 * identity verification before the terms appear. Both buttons lead to onAgree, which validates,
 * fills in optional answers, obtains a verification key when needed and calls agreeTerms. The
 * result goes to the listener; a network error keeps the dialog open for another try.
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
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.utils.NXPNetworkUtil;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.common.NUIProgressBar;
import com.callalin.platform.ui.interfaces.NUIProgress;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import kotlin.Unit;

import kr.co.callalin.npaccount.auth.result.NXToyTermResult;

/**
 * 필수 약관 동의
 */
public class NXPTermsDialog extends NUIDialogBase implements NUITermsView.NXPTermsAgreementStateChangeListener, NUITermsView.NXPTermsAgreementButtonClickListener, NUITermsView.NXPTermsViewContentsButtonClickListener, NUIProgress {
    public static final String TAG = "NXPTermsDialog";
    /**
     * Argument key for whether a cancel must be confirmed first; createView reads it back.
     */
    private static final String KEY_IS_NEED_REQUIRED_TERMS = "isNeedRequiredTerms";

    /**
     * The caller's full term list. It is changed in place as boxes are checked, sent whole to the
     * agree request and returned in the success result.
     */
    private List<NXToyTerm> agreeTermsList;
    /**
     * Only the terms whose isAgree was 0 at view creation; these are shown, checked by agree-all
     * and scanned for parental verification.
     */
    private List<NXToyTerm> displayedTermsList;

    private NXPTermsManager termsManager;
    private Context localizedContext;
    private NUILegacyListener resultListener;
    private NUITermsView termsView;
    private NUIProgressBar progressBar;

    /**
     * When true, back asks for confirmation; the alert's confirm button clears it so the second
     * pass reports the cancel.
     */
    private boolean isNeedRequiredTerms;
    /**
     * Passed unchanged to the agree request.
     */
    private String ticket;

    /**
     * Receives the new token from a successful agree response, but only when that token is
     * non-empty.
     */
    private NXPTerms.NXPUpdateNpTokenCallback updateTokenCallback;


    /**
     * Set by a successful parent verification and null until then; a later agree reuses it instead
     * of verifying again.
     */
    private String identityVerificationKey = null;

    /**
     * Work that must wait for onResume; each resume polls and runs at most one task.
     */
    private final Queue<Runnable> taskQueue = new LinkedList<>();

    public static NXPTermsDialog newInstance(Activity activity, boolean isNeedRequiredTerms) {
        NXPTermsDialog npTermsDialog = new NXPTermsDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity));
        bundle.putBoolean(KEY_IS_NEED_REQUIRED_TERMS, isNeedRequiredTerms);

        npTermsDialog.setArguments(bundle);
        // Retaining the fragment keeps the lists, listeners and ticket across configuration
        // changes, because the setters do not store them in the arguments.
        npTermsDialog.setRetainInstance(true);
        return npTermsDialog;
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
        if (progressBar != null)
            return progressBar.isShown();
        return false;
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // A missing argument counts as false, so back cancels without confirmation.
        isNeedRequiredTerms = getArguments().getBoolean(KEY_IS_NEED_REQUIRED_TERMS, false);
        localizedContext = NUILocaleManager.localizedContext(applicationContext);
        termsManager = NXPTermsManager.getInstance();


        // A missing list becomes empty, so the filter below is safe and activityCreated then takes
        // its empty-list path.
        if (agreeTermsList == null) {
            agreeTermsList = new ArrayList<>();
        }
        displayedTermsList = new ArrayList<>();
        boolean requiredParentalIV = false;
        for (NXToyTerm term : agreeTermsList) {
            if (term.isAgree == 0) { // 동의하지 않은 약관만
                displayedTermsList.add(term);
                // This flag only adds the parental description text; initialize checks the same
                // type again through isContainsParentalIVTerms.
                if (term.type != null && term.type.contains("parentaliv")) {
                    requiredParentalIV = true;
                }
            }
        }

        termsView = (NUITermsView) inflater.inflate(R.layout.nxp_terms_view, container, false);
        // Kept hidden until initialize decides whether parent verification must come first.
        termsView.setVisible(false);
        termsView.setTermsAgreementStateChangeListener(this);
        termsView.setTermsAgreementButtonClickListener(this);
        termsView.setTermsViewContentButtonClickListener(this);

        termsView.setTermsList(displayedTermsList, agreeTermsList, NUILocaleManager.getCountry());
        termsView.setTitleText(localizedContext.getString(R.string.npterms_terms_header));
        termsView.setDescriptionTextView(localizedContext.getString(R.string.npres_terms_description_text));

        if (requiredParentalIV) {
            termsView.setParentalIdentityVerificationDescriptionText(localizedContext.getString(R.string.npres_terms_description_text_for_parental_iv));
        }

        termsView.setLeftButtonText(localizedContext.getString(R.string.npterms_start_btn));
        // Start is enabled only if every required term is already agreed; onCheckBoxClick
        // recomputes this after each click.
        termsView.setLeftButtonEnabled(termsManager.isAgreeAllRequiredTerms(agreeTermsList));
        termsView.setRightButtonText(localizedContext.getString(R.string.npterms_agree_all_and_start_btn));
        // Routing the close button through onBackPressed applies the same progress check and
        // confirmation as back.
        termsView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                NXPTermsDialog.this.onBackPressed();
            }
        });


        progressBar = new NUIProgressBar(getActivity());
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        progressBar.setVisibility(View.GONE);
        // A full-size overlay that covers the terms during the request and makes isShowingProgress
        // block back.
        termsView.addViewToRootLayout(progressBar);

        return termsView;
    }

    @Override
    protected void activityCreated() {
        // With nothing to ask, a SaveTermsOfAgree result with an empty terms list goes to the
        // listener on the main handler 100 ms later, and the dialog closes.
        if (agreeTermsList == null || agreeTermsList.isEmpty()) {
            ToyLog.d("Terms list is null or empty");
            Runnable runnable = () -> {
                NXToyTermResult result = new NXToyTermResult();

                result.result.terms = new ArrayList<>();
                result.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();

                if (resultListener != null)
                    resultListener.onResult(result);

                dismiss();
            };


            NXActivityUtil.getMainHandler().postDelayed(runnable, 100);
            return;
        }

        // initialize runs on the next onResume, which polls this queue.
        taskQueue.add(this::initialize);
    }

    @Override
    public void onResume() {
        super.onResume();

        // poll returns null once the queue is empty, so later resumes do nothing.
        Runnable runnable = taskQueue.poll();

        if (runnable != null)
            runnable.run();
    }

    private void initialize() {
        // Parent verification is offered only in the ARENA environment; elsewhere the terms appear
        // at once.
        boolean isNXPAuth = NXPService.INSTANCE.getAuthenticationEnvironment() == NXPAuthenticationEnvironment.ARENA;
        if (isNXPAuth && isContainsParentalIVTerms()) {
            // Confirm runs verification and reveals the terms after it succeeds; cancel goes
            // through onBackPressed, which may ask for confirmation again.
            showParentalIVConfirmDialog(() -> requestIIV(() -> termsView.setVisible(true)), this::onBackPressed);
        } else {
            termsView.setVisible(true);
        }
    }

    private void showParentalIVConfirmDialog(Runnable confirmBlock, Runnable cancelBlock) {
        Activity activity = getActivity();
        Context context = NUILocaleManager.localizedContext(activity);
        NUIAlertDialog dialog = new NUIAlertDialog(activity);

        dialog.setMessage(context.getString(R.string.npres_guardian_verification_alert_message));
        dialog.setPositiveButton(context.getString(R.string.confirm), view -> {
            confirmBlock.run();
        });
        dialog.setNegativeButton(context.getString(R.string.npres_cancel), view -> {
            cancelBlock.run();
        });
        // Closing the alert without a button also counts as cancel.
        dialog.setOnCancelListener(dialogInterface -> {
            cancelBlock.run();
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Ignored while the agree request runs, so no cancel can follow a pending result.
        if (isShowingProgress()) return;

        if (isNeedRequiredTerms) {
            showCancelConfirmAlert();
        } else {
            String cancel = localizedContext.getString(R.string.npres_logincancel);
            // LOGIN_USER_CANCELED with the localized cancel text as both text and detail, tagged
            // AgreeTerms.
            NXToyResult nxToyResult = new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), cancel, cancel);
            nxToyResult.requestTag = NXToyRequestTag.AgreeTerms.getValue();

            if (resultListener != null)
                resultListener.onResult(nxToyResult);

            super.onBackPressed();
        }
    }

    public void setResultListener(NUILegacyListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setUpdateNpTokenCallback(NXPTerms.NXPUpdateNpTokenCallback updateTokenCallback) {
        this.updateTokenCallback = updateTokenCallback;
    }

    /**
     * Must be set before the view is created; the dialog edits these term objects in place.
     */
    public void setAgreeTermsList(List<NXToyTerm> agreeTermsList) {
        this.agreeTermsList = agreeTermsList;
    }

    /**
     * 서버 통신 시 사용 될 ticket 설정
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public void onCheckBoxClick(NXToyTerm target, boolean isChecked) {
        // The click is mapped to the entry in agreeTermsList by termID; a term not found there is
        // ignored.
        NXToyTerm updatedTarget = null;
        for (NXToyTerm term : agreeTermsList) {
            if (target.termID == term.termID) {
                updatedTarget = term;
                break;
            }
        }

        if (updatedTarget == null) return;

        // 1 records a checked box, 2 an unchecked one.
        updatedTarget.isAgree = isChecked ? 1 : 2;

        // Start follows the required terms after every click.
        boolean isAllRequiredAgree = termsManager.isAgreeAllRequiredTerms(agreeTermsList);
        termsView.setLeftButtonEnabled(isAllRequiredAgree);


        // 상위 약관 동의 시, 하위 약관 동의 가능 여부 업데이트
        if (target.cTermsID == null || target.cTermsID.isEmpty()) return;

        Map<Integer, NUITermsViewItem> termsViewItemMap = termsView.getTermsItemListToMap();

        for (int childTermId : target.cTermsID) {
            if (termsViewItemMap.containsKey(childTermId)) {
                NUITermsViewItem termsItem = termsViewItemMap.get(childTermId);
                NXToyTerm childTerm = (NXToyTerm) termsItem.getTag();

                // Unchecking a parent forces each shown child to 2 and disables it; checking the
                // parent only re-enables the child and leaves its answer alone.
                if (updatedTarget.isAgree == 1) { // 자유 선택할 수 있도록 동의 가능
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
        // Checks every box in the view, then marks agreed only the entries whose id is among the
        // displayed terms. Example: displayed ids 3 and 5 with full list 1, 3, 5 set 3 and 5 to 1
        // and leave term 1 as it was.
        termsView.setAllCheckBoxChecked(true);

        Map<Integer, NXToyTerm> termMap = termsManager.termsListToTermsMap(displayedTermsList);
        for (NXToyTerm term : agreeTermsList) {
            NXToyTerm targetTerm = termMap.get(term.termID);

            if (targetTerm != null)
                term.isAgree = 1;
        }

        onAgree();
    }

    @Override
    public void onLeftButtonClick() {
        // Start submits the current selection as it is.
        onAgree();
    }


    private void onAgree() {
        // Every submit path is still checked here; on failure a toast is shown and the dialog
        // stays open.
        if (!termsManager.isAgreeAllRequiredTerms(agreeTermsList)) {
            ToyLog.d("Not Agree to all the required terms");
            NXToastUtil.show(applicationContext, localizedContext.getString(R.string.need_terms_agree), Toast.LENGTH_LONG);
            return;
        }

        // Optional terms the user never touched are sent as refused (2) instead of 0.
        for (NXToyTerm term : agreeTermsList) {
            if (term.optional == 1 && term.isAgree == 0) {
                term.isAgree = 2;
            }
        }

        // Verification is requested only when a selected term needs it and no key is stored yet;
        // otherwise the stored key, possibly null, goes straight to agreeTerms.
        if (needParentalIV() && !NXStringUtil.isNotEmpty(identityVerificationKey)) {
            requestIIV(() -> {
                agreeTerms(identityVerificationKey);
            });
        } else {
            agreeTerms(identityVerificationKey);
        }
    }

    private boolean isContainsParentalIVTerms() {
        // True as soon as any displayed term carries the parentaliv type, whether or not it is
        // selected.
        for (NXToyTerm term : displayedTermsList) {
            List<String> types = NXCollectionsUtil.getOrEmptyList(term.type);
            if (types.contains("parentaliv")) {
                return true;
            }
        }

        return false;
    }

    // 사용 대상 약관 중 선택 된 것만을 대상으로 계산
    private boolean needParentalIV() {
        boolean needSelectParent = false;
        for (NXToyTerm term : displayedTermsList) {
            List<String> types = NXCollectionsUtil.getOrEmptyList(term.type);
            if (types.contains("parentaliv")) {
                // Example: an optional parentaliv term at 2 is skipped, while a required one
                // counts whatever its state.
                if (term.optional == 1 && term.isAgree != 1) continue;

                needSelectParent = true;
            }
        }

        return needSelectParent;
    }

    private void requestIIV(Runnable completionBlock) {
        // Two steps: encrypted data and a web token are issued first, then the parent verification
        // page opens with them. A failure at either step closes the dialog.
        NXPAuth.issueWebToken(new NXPAuth.EncryptForIdentityVerificationCallback() {
            @Override
            public void onComplete(String encryptedData, String webToken) {
                showInsignIdentityVerificationPage(getActivity(), encryptedData, webToken, new InternalCallback() {
                    @Override
                    public void onSuccess(String identityCode) {
                        // Stored before completionBlock runs, because onAgree's callback reads
                        // this field at that moment.
                        identityVerificationKey = identityCode;
                        completionBlock.run();
                    }

                    @Override
                    public void onFailure(NUIError error) {
                        // A verification-page failure passes the error code, message and detail to
                        // the listener and closes the dialog.
                        if (resultListener != null)
                            resultListener.onResult(new NXToyResult(error.getCode(), error.getMessage(), error.getDetail()));

                        dismiss();
                    }

                });
            }

            @Override
            public void onFailure(NXPError error) {
                if (resultListener != null) {
                    NXToyResult nxToyResult = new NXToyResult(error.getErrorCode(), error.getErrorText(), error.getErrorDetail());
                    // Token issuing errors are tagged AgreeTerms before they reach the listener.
                    nxToyResult.requestTag = NXToyRequestTag.AgreeTerms.getValue();

                    resultListener.onResult(nxToyResult);
                }

                dismiss();
            }
        });
    }

    private void agreeTerms(final String identityVerificationKey) {
        // Progress also blocks back presses until the response arrives.
        showProgress();
        final NXPTerms.NXPAgreeTermsListener listener = result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                String npToken = result.result.npToken;

                if (updateTokenCallback != null && NXStringUtil.isNotEmpty(npToken)) {
                    updateTokenCallback.onUpdate(npToken);
                }

                if (resultListener != null) {
                    NXToyTermResult agreeTermsResult = new NXToyTermResult();
                    // The whole list is returned, including terms agreed before this dialog and
                    // optional terms sent as refused.
                    agreeTermsResult.result.terms = agreeTermsList;
                    agreeTermsResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
                    resultListener.onResult(agreeTermsResult);
                }
                hideProgress();
                dismiss();
            } else {
                // Network errors only show a toast and hide progress, so the user can press agree
                // again with the stored verification key.
                if (NXPNetworkUtil.isNetworkError(result.errorCode)) {
                    NXToastUtil.show(applicationContext, localizedContext.getString(R.string.npres_check_network), Toast.LENGTH_LONG);
                    hideProgress();
                } else {
                    // Any other error is tagged SaveTermsOfAgree, passed to the listener, and
                    // closes the dialog.
                    if (resultListener != null) {
                        NXToyTermResult termsResult = new NXToyTermResult();
                        termsResult.errorCode = result.errorCode;
                        termsResult.errorText = result.errorText;
                        termsResult.errorDetail = result.errorDetail;
                        termsResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
                        resultListener.onResult(termsResult);
                    }

                    hideProgress();
                    dismiss();
                }


            }
        };

        termsManager.agree(agreeTermsList, ticket, identityVerificationKey, listener);
    }


    private void showCancelConfirmAlert() {
        NUIAlertDialog npAlertDialog = new NUIAlertDialog(getActivity());
        npAlertDialog.setMessage(localizedContext.getString(R.string.npres_term_cancel_confirm_msg));
        npAlertDialog.setPositiveButton(localizedContext.getString(R.string.confirm), new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Clearing the flag first makes the second onBackPressed take the cancel path
                // instead of showing this alert again.
                isNeedRequiredTerms = false;
                NXPTermsDialog.this.onBackPressed();
            }
        });
        // A null handler only closes the alert and leaves the terms on screen.
        npAlertDialog.setNegativeButton(localizedContext.getString(R.string.npres_cancel), null);
        npAlertDialog.create();
        npAlertDialog.show();
    }

    /**
     * Gives the verification page's results a Java-friendly callback, so requestIIV can handle
     * success and failure together.
     */
    private interface InternalCallback {
        void onSuccess(String identityCode);

        void onFailure(NUIError nuiError);
    }

    /**
     * Adapts the page's Kotlin callbacks, which must return Unit, to InternalCallback; the target
     * is always PARENT here.
     */
    public void showInsignIdentityVerificationPage(final Activity activity, final String encryptedData, final String webToken, final InternalCallback internalCallback) {
        NUIInsignIdentityVerification nuiInsignIdentityVerification = new NUIInsignIdentityVerification();

        nuiInsignIdentityVerification.showPage(
                activity,
                NUIInsignIdentityVerification.Target.PARENT,
                encryptedData,
                webToken,
                identityCode -> {
                    internalCallback.onSuccess(identityCode);
                    return Unit.INSTANCE;
                },
                error -> {
                    internalCallback.onFailure(error);
                    return Unit.INSTANCE;
                }
        );
    }

}
