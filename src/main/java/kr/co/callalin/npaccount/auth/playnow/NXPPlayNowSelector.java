/*
 * Shows a web dialog for sign-in, sign-out or a code page, and turns messages from its JavaScript
 * interface into one callback to the caller. A show method stores the caller's callbacks, builds
 * the page URI from the service, country, locale and platform settings, and opens the dialog.
 * interfaceCallback then stores the sign-in and terms data until completion, or sends page
 * commands to the login, account or web screens. Every dispatch method copies its callback, clears
 * all callbacks and the resume hook, dismisses the dialog, then calls back. While any callback is
 * stored, new show requests are ignored.
 */
package kr.co.callalin.npaccount.auth.playnow;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.lang.reflect.Type;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import com.callalin.core_ktx.service.NXPService;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialogWrapper;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.ui.util.NXPCookieUtil;
import kr.co.callalin.toy.android.web.jsinterface.NXPPlayNowInterface;

public class NXPPlayNowSelector {

    /**
     * Receives the login result together with any terms the page collected and provider info
     * holding the ticket. Results from the login selector or the account menu pass null for both
     * the terms and the provider info.
     */
    public interface PlayNowSignInCallback {
        void onSignIn(final ToyLoginResult loginResult, final List<NXToyTerm> agreeResponse, NXPProviderAuthenticationInfo linkingInfo);
    }

    public interface PlayNowSignOutCallback {
        void onSignOut(final NXToyResult signOutResult);
    }

    public interface PlayNowCloseCallback {
        void onClose();
    }

    /**
     * Set by the show methods and cleared together by releaseCallback; any non-null one means a
     * dialog run is in progress.
     */
    private PlayNowSignInCallback signInCallback;
    private PlayNowSignOutCallback signOutCallback;
    private PlayNowCloseCallback closeCallback;

    /**
     * Data the page posts before completion. It is reset for each new dialog, so a later run never
     * reuses it.
     */
    private NXPSignInWithTicketResponse signInResponse;
    private List<NXToyTerm> termsResponse;

    private NXPWebDialog playNowDialog;
    private NXPActivityLifecycleCallbackAdapter activityLifecycleCallbackAdapter;

    public void showPlayNowLoginSelector(final Activity activity,
                                         final PlayNowSignInCallback signInCallback,
                                         final PlayNowCloseCallback closeCallback) {
        // A request made while another run holds callbacks is dropped, not queued, and its
        // callbacks are never called.
        if (isPlayNowSelectorRunning()) {
            return;
        }

        this.signInCallback = signInCallback;
        this.closeCallback = closeCallback;

        Uri playNowUri = createPlayNowUri(activity, "signin");

        showPlayNowWebDialog(activity, playNowUri);
    }

    /**
     * Stores all three callbacks, because a run from this page can end in sign-in, sign-out or
     * close.
     */
    public void showPlayNowLogoutSelector(final Activity activity,
                                          final PlayNowSignInCallback signInCallback,
                                          final PlayNowSignOutCallback signOutCallback,
                                          final PlayNowCloseCallback closeCallback) {
        if (isPlayNowSelectorRunning()) {
            return;
        }

        this.signInCallback = signInCallback;
        this.closeCallback = closeCallback;
        this.signOutCallback = signOutCallback;

        Uri playNowUri = createPlayNowUri(activity, "signout");

        showPlayNowWebDialog(activity, playNowUri);
    }

    /**
     * Only a close callback is stored, so a sign-in or sign-out reached from this page still
     * dismisses the dialog but calls no one.
     */
    public void showPlayNowCode(final Activity activity, final PlayNowCloseCallback closeCallback) {
        if (isPlayNowSelectorRunning()) {
            return;
        }

        this.closeCallback = closeCallback;

        Uri playNowUri = createPlayNowUri(activity, "code");

        showPlayNowWebDialog(activity, playNowUri);
    }

    private void showPlayNowWebDialog(final Activity activity, final Uri playNowUri) {
        NXPWebInfo webInfo = new NXPWebInfo(playNowUri.toString());
        webInfo.setTitleBar(false);

        signInResponse = null;
        termsResponse = null;

        playNowDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        playNowDialog.hideBackButton();
        // Closing the dialog goes through dispatchCloseResult, so it clears the callbacks like any
        // other result.
        playNowDialog.setCloseListener((webDialogResult) -> dispatchCloseResult());

        NXPPlayNowInterface playNowInterface = new NXPPlayNowInterface(activity, playNowDialog, interfaceCallback);
        // Passes every activity resume reported by the manager to the interface while the run is
        // active; releaseCallback unregisters it.
        activityLifecycleCallbackAdapter = new NXPActivityLifecycleCallbackAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                ToyLog.d("[PlayNow] onActivityResumed");
                playNowInterface.onResume();
            }
        };
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(activityLifecycleCallbackAdapter);

        playNowDialog.addJavascriptInterface(playNowInterface);

        // The dialog is shown only from the callback given to removeSessionCookies, so it opens
        // after that call completes.
        NXPCookieUtil.removeSessionCookies(() -> playNowDialog.showDialog(activity, "NXPWebDialog"));
    }

    /**
     * Shows the native login selector over the dialog's activity, using the stored default login
     * types and the last used type. Only a successful result is dispatched; a failure or cancel
     * leaves the PlayNow dialog and its callbacks in place.
     */
    private void moveLoginSelector() {
        List<Integer> loginTypeList = NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();

        NXPLoginSelectDialogWrapper loginSelectDialogWrapper = new NXPLoginSelectDialogWrapper();
        loginSelectDialogWrapper.setResultListener((loginResult) -> {
            if (loginResult.errorCode == AuthErrorCode.Success.value) {
                dispatchSignInResult((ToyLoginResult) loginResult, null, null);
            }
        });

        int lastLoginType = NXToyCommonPreferenceController.getInstance().getLastLoginType();

        loginSelectDialogWrapper.showLoginSelectDialog(playNowDialog.getActivity(),
                                                       loginTypeList, lastLoginType);
    }

    /**
     * Follows the same pattern as moveLoginSelector: a successful account menu result is cast and
     * sent out as a sign-in, and any other result is ignored.
     */
    private void moveAccountSettings() {
        NXToyAuthManager.getInstance().showAccountMenu(playNowDialog.getActivity(), (accountMenuResult) -> {
            if (accountMenuResult.errorCode == AuthErrorCode.Success.value) {
                dispatchSignInResult((ToyLoginResult) accountMenuResult, null, null);
            }
        });
    }

    private void signOut() {
        // The sign-out result, whatever its code, goes to dispatchSignOutResult, which closes the
        // dialog.
        NXToyAuthManager.getInstance().internalSignOut(this::dispatchSignOutResult);
    }

    /**
     * Opens the URL as a separate web screen over the dialog's activity; the PlayNow dialog and
     * its callbacks stay as they are.
     */
    private void showWeb(final String url) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);

        NXBoardManager.getInstance().showWeb(playNowDialog.getActivity(), webInfo, true, null);
    }

    /**
     * Handlers for the page's JavaScript bridge. onSignIn and onAgreeTerms only store data, and
     * onCompleteSignIn turns that data into a result.
     */
    NXPPlayNowInterface.NXPPlayNowInterfaceCallback interfaceCallback = new NXPPlayNowInterface.NXPPlayNowInterfaceCallback() {
        @Override
        public void onSignIn(String data) {
            signInResponse = NXJsonUtil.fromObject(data, NXPSignInWithTicketResponse.class);
        }

        @Override
        public void onAgreeTerms(String data) {
            JsonObject jsonObject = NXJsonUtil.fromJsonString(data);
            // The TypeToken keeps the generic element type, so Gson reads the terms array as
            // NXToyTerm objects rather than plain maps.
            Type type = new TypeToken<List<NXToyTerm>>() {}.getType();
            termsResponse = (List<NXToyTerm>) NXJsonUtil.getObjectFromJsonObject(jsonObject, "terms", type);
        }

        @Override
        public void onCompleteSignIn(String ticket) {
            // A completion that arrives without an earlier onSignIn is logged and dropped; the
            // dialog stays open and no callback fires.
            if (signInResponse == null) {
                ToyLog.e("signInResponse is null");
                return;
            }

            ToyLoginResult result = signInResponse.convertToLoginResult();
            // Tags the result with the request code for the PlayNow login type, so it is reported
            // as a PlayNow login.
            result.requestTag = NXToyRequestTag.getCodeFromLoginType(NXToyLoginType.LoginTypePlayNow.getValue());

            List<NXToyTerm> terms = null;
            if (termsResponse != null) {
                terms = termsResponse;
            }

            // The ticket arrives as JSON text and only its ticket field is kept. For example,
            // {"ticket":"abc"} gives "abc" as the provider ticket, while the other provider fields
            // start empty or null.
            JsonObject jsonData = NXJsonUtil.fromJsonString(ticket);
            String playNowToken = NXJsonUtil.getStringFromJsonObject(jsonData, "ticket");

            NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypePlayNow.getValue(),
                                                                                                 "",
                                                                                                 null,
                                                                                                 "");
            authenticationInfo = new NXPProviderAuthenticationInfo.UpdateBuilder(authenticationInfo)
                    .setTicket(playNowToken)
                    .build();

            dispatchSignInResult(result, terms, authenticationInfo);
        }

        @Override
        public void openNewWindow(String url) {
            showWeb(url);
        }

        @Override
        public void execute(NXPPlayNowInterface.Method method) {
            // Any method without a case here is ignored.
            switch (method) {
                case CLOSE:
                    dispatchCloseResult();
                    break;
                case SIGN_OUT:
                    signOut();
                    break;
                case MOVE_LOGIN_SELECTOR:
                    moveLoginSelector();
                    break;
                case MOVE_ACCOUNT_SETTINGS:
                    moveAccountSettings();
                    break;
            }
        }
    };

    /**
     * The callback is copied before releaseCallback clears the field. The caller can therefore
     * start a new run from inside onSignIn without isPlayNowSelectorRunning blocking it.
     */
    private void dispatchSignInResult(final ToyLoginResult loginResult,
                                      final List<NXToyTerm> terms,
                                      NXPProviderAuthenticationInfo linkingInfo) {
        PlayNowSignInCallback callback = signInCallback;

        releaseCallback();
        dismissDialog();

        if (callback != null) {
            callback.onSignIn(loginResult, terms, linkingInfo);
        }
    }

    private void dispatchSignOutResult(final NXToyResult signOutResult) {
        PlayNowSignOutCallback callback = signOutCallback;

        releaseCallback();
        dismissDialog();

        if (callback != null) {
            callback.onSignOut(signOutResult);
        }
    }

    private void dispatchCloseResult() {
        PlayNowCloseCallback callback = closeCallback;

        releaseCallback();
        dismissDialog();

        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * The field is set to null before dismiss, so a repeated call finds no dialog and does nothing
     * more.
     */
    private void dismissDialog() {
        NXPWebDialog dialog = playNowDialog;

        playNowDialog = null;

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean isPlayNowSelectorRunning() {
        if (signInCallback != null ||
            signOutCallback != null ||
            closeCallback != null) {
            return true;
        }

        return false;
    }

    private void releaseCallback() {
        signInCallback = null;
        signOutCallback = null;
        closeCallback = null;
        // The adapter is unregistered once and set to null, so later releases skip it.
        if (activityLifecycleCallbackAdapter != null) {
            NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(activityLifecycleCallbackAdapter);
            activityLifecycleCallbackAdapter = null;
        }
    }

    /**
     * Maps the authentication environment to the platform query value; any environment other than
     * the three listed gives an empty string.
     */
    private String getPlatformCode() {
        NXPAuthenticationEnvironment authenticationEnv = NXPService.getInstance().getAuthenticationEnvironment();

        switch (authenticationEnv) {
            case KRPC:
                return "krpc";
            case JPPC:
                return "jppc";
            case ARENA:
                return "arena";
            default:
                return "";
        }
    }

    /**
     * Builds <InSign server URL>/playnow/<route> with gid, type, country, locale and platform
     * query parameters; for example, route "signin" gives a path ending in /playnow/signin. The
     * values are read from the shared config at call time and encoded by appendQueryParameter.
     */
    private Uri createPlayNowUri(final Context context, final String route) {
        String gameId = NXPApplicationConfigManager.getInstance().getServiceId();
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        String locale = NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode();
        String platform = getPlatformCode();

        return Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign)).buildUpon()
                .appendPath("playnow")
                .appendPath(route)
                .appendQueryParameter("gid", gameId)
                .appendQueryParameter("type", "ingame-mobile")
                .appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("platform", platform)
                .build();
    }
}
