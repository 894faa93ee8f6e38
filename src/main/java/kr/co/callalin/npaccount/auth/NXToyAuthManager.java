package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXNetworkUtil;
import com.callalin.core_ktx.core.utils.preference.NXPCommonPreferenceController;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.playnow.NXPLocalCredential;
import kr.co.callalin.npaccount.auth.playnow.NXPPlayNowSelector;
import kr.co.callalin.npaccount.auth.request.NXPReactivateAccountRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest;
import kr.co.callalin.npaccount.auth.request.NXToyRecoverUserRequest;
import kr.co.callalin.npaccount.auth.request.NXToyRequestResetPasswordNPAARequest;
import kr.co.callalin.npaccount.auth.request.NXToyResolveAlreadyLoginedUserRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.toy.android.ui.auth.NXPAccountMenuDialogWrapper;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialogWrapper;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;
import kr.co.callalin.toy.listener.NPListener;
import signinproviders.SignInProviders;

/**
 * Sign-in with a provider, as the login screens ask for it: the provider hands over the account
 * (the device's guest account needs none), which signs in to the platform (NXToySignInRequest);
 * the member signed in becomes the session and goes into the device's login history. A sign-in
 * that the server holds back (signed in elsewhere, leaving the service) waits with its ticket and
 * authentication info for signInWithPendingAuthenticationInfo. Results are ToyLoginResult.
 */
public final class NXToyAuthManager {
    private static NXToyAuthManager instance;

    private final NXPPlayNowSelector playNowSelector = new NXPPlayNowSelector();
    private NXPProviderAuthenticationInfo pendingAuthenticationInfo;
    private ToyLoginResult pendingResult;

    private NXToyAuthManager() {
    }

    public static synchronized NXToyAuthManager getInstance() {
        if (instance == null) {
            instance = new NXToyAuthManager();
        }
        return instance;
    }

    /** Signs in with the provider of this login type; PlayNow signs in on its own page. */
    public void loginWithType(Activity activity, int loginType, NPListener listener) {
        if (loginType == NXToyLoginType.LoginTypePlayNow.getValue()) {
            // the member signs in on the PlayNow page, which hands over its sign-in; closed, the sign-in is cancelled
            playNowSelector.showPlayNowLoginSelector(activity, (loginResult, terms, linkingInfo) -> {
                if (loginResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    signedIn(activity, loginResult);
                }
                listener.onResult(loginResult);
            }, () -> listener.onResult(new ToyLoginResult(NXToyErrorCode.USER_CANCEL.getCode(), getString(activity, R.string.npres_logincancel), "",
                    NXToyRequestTag.getCodeFromLoginType(loginType))));
            return;
        }
        if (loginType == NXToyLoginType.LoginTypeGuest.getValue()) {
            postSignInRequest(new NXPProviderAuthenticationInfo(loginType, "", new char[0], null), activity, listener);
            return;
        }
        SignInProviders.Account account = SignInProviders.signIn(activity, loginType);
        postSignInRequest(new NXPProviderAuthenticationInfo(loginType, account.id, account.token, account.email), activity, listener);
    }

    /** The account menu (NXPAccountMenuDialogWrapper) over the service's memberships; the listener hears its result. */
    public void showAccountMenu(Activity activity, NPListener listener) {
        List<Integer> memberships = NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();
        NXPAccountMenuDialogWrapper wrapper = new NXPAccountMenuDialogWrapper();
        wrapper.setResultListener(listener);
        wrapper.showAccountMenuDialog(activity, memberships == null ? new ArrayList<>() : memberships,
                NXToyCommonPreferenceController.getInstance().getLastLoginType());
    }

    /** The login screen (NXPLoginSelectDialogWrapper) over the service's memberships; the listener hears its sign-in. */
    public void showDefaultLoginSelector(Activity activity, NPListener listener) {
        List<Integer> memberships = NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();
        NXPLoginSelectDialogWrapper wrapper = new NXPLoginSelectDialogWrapper();
        wrapper.setResultListener(listener);
        wrapper.showLoginSelectDialog(activity, memberships == null ? new ArrayList<>() : memberships,
                NXToyCommonPreferenceController.getInstance().getLastLoginType());
    }

    /** Another member signs in in place of the one signed in. */
    public void changeAccount(Activity activity, int loginType, NPListener listener) {
        loginWithType(activity, loginType, listener);
    }

    public void postSignInRequest(NXPProviderAuthenticationInfo info, Activity activity, NPListener listener) {
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        post(new NXToySignInRequest(NXToySessionManager.getInstance().getAuthRequestCredential(), info.getId(), info.getPasswordChars(),
                preference.getUUID(), preference.getUUID2(), info.getLoginType(), new NXToySignInRequestOptionalBody(info)), info, activity, listener);
    }

    /**
     * Finishes the sign-in the server held back: the member signed in elsewhere is signed out there
     * (resolve), one leaving the service stays (recover); any other holds the sign-in is tried again.
     */
    public void signInWithPendingAuthenticationInfo(Activity activity, NPListener listener) {
        NXPProviderAuthenticationInfo info = pendingAuthenticationInfo;
        ToyLoginResult held = pendingResult;
        if (info == null) {
            listener.onResult(nothingTried());
        } else if (held.errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()) {
            post(new NXToyResolveAlreadyLoginedUserRequest(held.result.ticket), info, activity, listener);
        } else if (held.errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()) {
            post(new NXToyRecoverUserRequest(held.result.ticket), info, activity, listener);
        } else {
            postSignInRequest(info, activity, listener);
        }
    }

    /** Reactivates the account last tried (an Arena N-mode member). */
    public void showResetPasswordViewForNModeUser(Activity activity, NPListener listener) {
        NXPProviderAuthenticationInfo info = pendingAuthenticationInfo;
        if (info == null) {
            listener.onResult(nothingTried());
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new NXPReactivateAccountRequest(info.getId(), info.getId(), info.getLoginType()), listener::onResult);
    }

    /** Asks for a password reset of the account last tried (an Arena S-mode member). */
    public void showResetPasswordViewForSModeUser(Activity activity, NPListener listener) {
        NXPProviderAuthenticationInfo info = pendingAuthenticationInfo;
        if (info == null) {
            listener.onResult(nothingTried());
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new NXToyRequestResetPasswordNPAARequest(info.getId()), listener::onResult);
    }

    /** Signs the member out of the service; the session is cleared once the server took it. */
    public void logout(Activity activity, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyLogoutSVCRequest(null), result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToySessionManager.getInstance().setSession(null);
            }
            listener.onResult(result);
        });
    }

    /** Ends the session on this device only. */
    public void internalSignOut(NPListener listener) {
        NXToySessionManager.getInstance().setSession(null);
        listener.onResult(new NXToyResult());
    }

    /** The device's PlayNow guest credential is forgotten. */
    public void deleteLocalCredential(Context context) {
        NXPLocalCredential credential = NXPLocalCredential.load(context);
        if (credential != null) {
            credential.deleteLocalCredential();
        }
    }

    /** The device's guest account is forgotten: the next guest sign-in makes a new one. */
    public void deleteGuestUserId() {
        NXPCommonPreferenceController.INSTANCE.setUuid("");
    }

    /**
     * The providers here are stand-ins (SignInProviders) that keep no sign-in of their own on the
     * device, so there is nothing to disconnect: the listener hears success.
     */
    public void disconnectAuthProvider(int loginType, NPListener listener) {
        if (listener != null) {
            listener.onResult(new NXToyResult());
        }
    }

    private void post(NXToyRequest request, NXPProviderAuthenticationInfo info, Activity activity, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            ToyLoginResult login = (ToyLoginResult) result;
            pendingAuthenticationInfo = info;
            pendingResult = login;
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                signedIn(activity, login);
            }
            listener.onResult(login);
        });
    }

    /** The member signed in becomes the session and goes into the device's login history. */
    private static void signedIn(Activity activity, ToyLoginResult login) {
        NXToySession session = new NXToySession();
        session.setUserId(login.result.guid);
        session.setNptoken(login.result.token);
        session.setType(login.result.memType);
        session.setNpaCode(login.result.npaCode);
        session.setLoginTermsList(login.result.terms);
        NXToySessionManager.getInstance().setSession(session);
        NXPLoginHistoryDialog.add(activity, login.result.memType, login.result.npaCode);
    }

    private static ToyLoginResult nothingTried() {
        int code = NXToyErrorCode.INVALID_ARGS.getCode();
        return new ToyLoginResult(code, NXNetworkUtil.getErrorText(NXToyCommonPreferenceController.getInstance().getLocale(), code),
                "No sign-in was tried.", NXToyRequestTag.Login.getValue());
    }

    private static String getString(Context context, int resourceId) {
        return NXToyLocaleManager.getInstance(context.getApplicationContext()).getString(resourceId);
    }
}
