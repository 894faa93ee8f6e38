/*
 * Shows web pages in the platform's web dialog and sends a member's answer to a consent popup to
 * the server. One shared instance is created lazily under a lock, and the finalizer resets it to
 * null so that the next getInstance call builds a fresh one. showWeb builds the dialog, attaches
 * the close listener and shows the dialog at once. setUserConsentState reads the session's
 * npToken, queues the request and turns either outcome into an NXPUserConsentStateResult that is
 * posted to the main thread.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.NXPNetworkCallback;
import com.callalin.core_ktx.core.networking.NXPNetworkManager;
import com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.model.NXPUserConsentAgreementStatus;
import com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.request.NXPSetUserConsentStateRequest;
import com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.response.NXPSetUserConsentStateResponse;
import com.callalin.platform.NXPFinalizer;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * The platform's boards: web pages shown in the platform's web dialog, and the signed-in member's
 * answers to consent popups.
 */
public final class NXBoardManager {
    private static NXBoardManager instance;
    /**
     * The lambda only clears the field, so the next getInstance call creates a new manager.
     */
    private static final NXPFinalizer finalizer = () -> instance = null;

    private NXBoardManager() {
    }

    /**
     * Making this synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized NXBoardManager getInstance() {
        if (instance == null) {
            instance = new NXBoardManager();
        }
        return instance;
    }

    /**
     * Shows the page; the listener (may be null) hears the dialog close. Returns the dialog.
     */
    public NXPWebDialog showWeb(Activity activity, NXPWebInfo webInfo, boolean fullScreen, NPCloseListener listener) {
        NXPWebDialog dialog = NXPWebDialog.newInstance(activity, webInfo, fullScreen);
        if (listener != null) {
            dialog.setCloseListener(listener);
        }
        dialog.showDialog(activity, "NXPWebDialog");
        return dialog;
    }

    /**
     * Tells the server the member's answer (agreed or not) to the popup of the placement; the
     * listener gets it as the server keeps it, on the main thread.
     */
    public void setUserConsentState(Context context, String placementCode, boolean isAgreed, NXPUserConsentStateListener listener) {
        // The boolean is mapped to the status enum's integer value, which is what the request
        // carries.
        int status = (isAgreed ? NXPUserConsentAgreementStatus.Agreed : NXPUserConsentAgreementStatus.Disagreed).getValue();
        // The token is read when the call is made, so the answer belongs to whichever member was
        // signed in at that moment.
        String npToken = NXToySessionManager.getInstance().getAuthRequestCredential().getNpToken();
        new NXPNetworkManager().enqueue(new NXPSetUserConsentStateRequest(npToken, placementCode, status), NXPSetUserConsentStateResponse.class,
                new NXPNetworkCallback<NXPSetUserConsentStateResponse>() {
                    @Override
                    public void onSuccess(NXPSetUserConsentStateResponse response) {
                        NXPUserConsentStateResult result = new NXPUserConsentStateResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                        result.result.agreementStatus = response.getAgreement_status();
                        result.result.agreedAt = response.getAgreed_at();
                        // Posting to the main handler makes the listener run on the main thread,
                        // whatever thread delivered the callback.
                        NXActivityUtil.getMainHandler().post(() -> listener.onResult(result));
                    }

                    @Override
                    public void onFailure(NXPError error) {
                        // A failure carries the network error's code, text and detail in place of
                        // SUCCESS, and leaves result.result at its defaults.
                        NXPUserConsentStateResult result = new NXPUserConsentStateResult(error.getErrorCode(), error.getErrorText(), error.getErrorDetail());
                        NXActivityUtil.getMainHandler().post(() -> listener.onResult(result));
                    }
                });
    }
}
