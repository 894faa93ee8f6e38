package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXNetworkUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.android.NXPActivityResultManager;
import com.callalin.core_ktx.core.android.NXPApplicationManager;
import com.callalin.core_ktx.core.utils.NXPAdsUtil;
import com.callalin.core_ktx.core.utils.preference.NXPCommonPreferenceController;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core_ktx.localization.NXPLocaleManager;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.core_ktx.policy.NXPFundsSettlement;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.policy.fundssettlement.NUIFundsSettlement;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.push.NUIFcmUtil;
import com.callalin.platform.ui.push.NUIPush;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.push.local.NPLocalPush;
import kr.co.callalin.mdev.android.push.local.NPNotificationData;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXToyEnterToyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest;
import kr.co.callalin.npaccount.auth.request.NXToyRecoverUserRequest;
import kr.co.callalin.npaccount.auth.request.NXToyResolveAlreadyLoginedUserRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnregisterRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyAdIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyCountryResult;
import kr.co.callalin.npaccount.auth.result.NXToyEnterToyResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.eventkeys.NXPEventKeys;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.plate.NPBasePlate;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.npaccount.livestream.result.NPLivestreamEventResult;
import kr.co.callalin.npaccount.lorralor.MTKSDK;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.NXToyPushPolicyResult;
import kr.co.callalin.npaccount.security.NPNexonGameSecurity;
import kr.co.callalin.npaccount.security.NXPNgsm;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.store.NPStore;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The platform SDK's facade for the game: entering the service, signing in and out, the signed-in
 * member's facts (user info, advertising id, country, common fields, anti-cheat token), and the
 * options and locale. Sign-in fills the session (NXToySessionManager), which tells its observers.
 * Every result reaches the listener given, on the main thread; errorCode 0 is success. The members
 * of the SDK's other features (screens, billing, push, tracking, ...) go to those features' classes.
 */
public final class NPAccount {
    public static final int LoginTypeGuest = NXToyLoginType.LoginTypeGuest.getValue();
    public static final int LoginTypeGoogle = NXToyLoginType.LoginTypeGoogle.getValue();
    public static final int LoginTypeFaceBook = NXToyLoginType.LoginTypeFaceBook.getValue();
    public static final int LoginTypeNaver = NXToyLoginType.LoginTypeNaver.getValue();
    public static final int LoginTypeApple = NXToyLoginType.LoginTypeApple.getValue();

    private static NPAccount instance;
    private static final NXPFinalizer finalizer = () -> instance = null;

    private Activity activity;
    private NPNexonGameSecurity gameSecurity;
    /** The ticket of the last sign-in that the server held back (resolve or recover finishes it). */
    private String pendingTicket;
    private final Set<String> livestreamTargets = ConcurrentHashMap.newKeySet();
    private final Map<String, Function1<NPLivestreamEventResult, Unit>> livestreamListeners = new ConcurrentHashMap<>();

    private NPAccount() {
    }

    /** The facade, made on the first call; the activity (when not null) is the one its screens use. */
    public static synchronized NPAccount getInstance(Activity activity) {
        if (instance == null) {
            instance = new NPAccount();
        }
        if (activity != null) {
            if (instance.activity == null) {
                // the user-test SDK starts with the facade and follows the sessions from then on
                MTKSDK.INSTANCE.initialize(activity.getApplicationContext());
            }
            instance.activity = activity;
        }
        return instance;
    }

    /** The facade, or null before getInstance(Activity) made it. */
    public static NPAccount getInstance() {
        return instance;
    }

    /**
     * Enters the service: its common fields are kept (getCommonField) and the session's member, if
     * any, is checked by the server (and asked for the terms it has still to agree to). Without a
     * signed-in member the answer is TOYSERVER_AUTH_NOT_VALID (isAuthCrashError): sign in then.
     */
    public void enterToy(Activity activity, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyEnterToyRequest(), result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToyEnterToyResult enter = (NXToyEnterToyResult) result;
                NXPCommonPreferenceController.INSTANCE.setCacheEnterToyResultJsonString(enter.result.toString());
                if (enter.result.has("useMemberships")) {
                    NXPCommonPreferenceController.INSTANCE.setUseMemberships(enter.result.get("useMemberships").toString());
                }
                setServiceInfo(enter.result);
                NXToySession session = NXToySessionManager.getInstance().getValidSession();
                if (session == null) {
                    result = new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), getString(R.string.npres_get_userinfo_fail));
                } else if (!NXPTermsManager.getInstance().isAgreeAllRequiredTerms(session.getLoginTermsList())) {
                    agreeTerms(session.getLoginTermsList(), result.requestTag, listener);
                    return;
                } else {
                    runGameSecurity(session);
                }
            }
            listener.onResult(result);
        });
    }

    /** The errors after which the member has to sign in. */
    public boolean isAuthCrashError(int errorCode) {
        return errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
    }

    /** Sign-in on the login screen. */
    /** The login screen: the player picks a membership and signs in with it (NXToyLoginResult). */
    public void login(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().showDefaultLoginSelector(activity, signedIn(listener));
    }

    /**
     * Sign-in without a screen: the device's guest account (LoginTypeGuest), or the account that
     * the provider of the login type hands over (NXToyAuthManager). A guest's answer
     * USING_NPSN_USER_NEED_RESOLVE or WITHDRAWAL_PROCESSING_BY_THE_USER is finished by
     * resolveAlreadyLoginedUser or recoverUser.
     */
    public void login(Activity activity, int loginType, NPListener listener) {
        if (loginType != LoginTypeGuest) {
            NXToyAuthManager.getInstance().loginWithType(activity, loginType, signedIn(listener));
            return;
        }
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        signIn(new NXToySignInRequest(NXToySessionManager.getInstance().getAuthRequestCredential(), "", new char[0],
                preference.getUUID(), preference.getUUID2(), loginType, new NXToySignInRequestOptionalBody("")),
                NXToyRequestTag.LoginWithGuest.getValue(), listener);
    }

    /** Finishes the sign-in held back because the member is signed in elsewhere: that sign-in ends. */
    public void resolveAlreadyLoginedUser(Activity activity, NPListener listener) {
        if (pendingTicket == null) {
            listener.onResult(nothingPending());
            return;
        }
        signIn(new NXToyResolveAlreadyLoginedUserRequest(pendingTicket), NXToyRequestTag.Login.getValue(), listener);
    }

    /** Finishes the sign-in held back because the member asked to leave: the withdrawal is called off. */
    public void recoverUser(Activity activity, NPListener listener) {
        if (pendingTicket == null) {
            listener.onResult(nothingPending());
            return;
        }
        signIn(new NXToyRecoverUserRequest(pendingTicket), NXToyRequestTag.Login.getValue(), listener);
    }

    /** Signs the member out of the service; the session is cleared once the server took it. */
    public void logout(NPListener listener) {
        // no PlayNow guest credential is kept on this device (nothing saves one), so none goes with it
        NXToyRequestPostman.getInstance().postRequest(new NXToyLogoutSVCRequest(null), result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToySessionManager.getInstance().setSession(null);
            }
            listener.onResult(result);
        });
    }

    /** The signed-in member as the server knows it (NXToyUserInfoResult). */
    public void getUserInfo(NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserInfoRequest(null, null), result -> {
            NXToyUserInfoResult userInfo = copyError(result, new NXToyUserInfoResult());
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                ToyUserInfoResult.ResultSet member = ((ToyUserInfoResult) result).result;
                userInfo.result.npToken = member.npToken;
                userInfo.result.npaCode = member.npaCode;
                userInfo.result.npsnString = member.npsn;
                userInfo.result.npsnUserInfo.memType = member.memType;
            }
            listener.onResult(userInfo);
        });
    }

    /** The device's advertising id (NXToyAdIdResult), kept for the requests that send it. */
    public void getAdvertisingId(NPListener listener) {
        Context context = NXPApplicationManager.INSTANCE.getApplicationContext();
        // the advertising id client blocks, so it may not run on the main thread
        new Thread(() -> NXPAdsUtil.INSTANCE.getAdvertisingIdAfterCaching(context, (error, adId, limited) -> {
            NXToyAdIdResult result = new NXToyAdIdResult();
            result.errorCode = error.getErrorCode();
            result.errorText = error.getErrorText();
            result.errorDetail = error.getErrorDetail();
            result.result.adId = adId;
            NXActivityUtil.getMainHandler().post(() -> listener.onResult(result));
            return Unit.INSTANCE;
        })).start();
    }

    /** The country the device is in (NXToyCountryResult). */
    public void loadLocatedCountry(NPListener listener) {
        // the server locates the device (NXPService); when it can't, the country the SDK holds
        // (stored, else the device's) comes with the error
        NUILocaleManager.loadLocatedCountry(NXPApplicationManager.INSTANCE.getApplicationContext(), (error, country, countryNumber) -> {
            NXToyCountryResult result = new NXToyCountryResult();
            result.errorCode = error.getErrorCode();
            result.errorText = error.getErrorText();
            result.errorDetail = error.getErrorDetail();
            result.result.country = country;
            NXActivityUtil.getMainHandler().post(() -> listener.onResult(result));
            return Unit.INSTANCE;
        });
    }

    /** The signed-in member's anti-cheat token; NGSM_FEATURE_NOT_SUPPORTED when the anti-cheat does not run. */
    public void getNgsmToken(NXPGetNgsmTokenListener listener) {
        if (gameSecurity == null) {
            NXPGetNgsmTokenResult result = new NXPGetNgsmTokenResult();
            result.errorCode = NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.getCode();
            result.errorDetail = getString(R.string.ngsm_feature_not_supported);
            listener.onResult(result);
            return;
        }
        gameSecurity.getNgsmToken(NXPApplicationManager.INSTANCE.getApplicationContext(), listener);
    }

    /** A common field of the service, as entering it answered; null for one it does not have. */
    public String getCommonField(String key) {
        JsonElement field = NXJsonUtil.fromJsonString(NXPCommonPreferenceController.INSTANCE.getCacheEnterToyResultJsonString()).get(key);
        if (field == null || field.isJsonNull()) {
            return null;
        }
        return field.isJsonPrimitive() ? field.getAsString() : field.toString();
    }

    /** The game's options; with ngsm enabled the anti-cheat starts for the game. */
    public void setOptions(NPOptions options) {
        NPOptionManager.getInstance().setOptions(options);
        if (options.isNgsmEnabled() && gameSecurity == null && activity != null) {
            startGameSecurity();
        }
    }

    public void setLocale(NXPLocale.LOCALE locale) {
        NXPLocaleManager.getInstance(NXPApplicationManager.INSTANCE.getApplicationContext()).setLocale(locale);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MTKSDK.INSTANCE.onActivityResult(activity, requestCode, resultCode, data);
        // a result without data (a custom tab or a chooser left) is a result too
        NXPActivityResultManager.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    /** A launch from a platform push or a push's link: the push service acks and logs it. */
    public void onNewIntent(Intent intent) {
        NUIPush.Companion.getInstance().onNewIntent(NXPApplicationManager.INSTANCE.getApplicationContext(), intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MTKSDK.INSTANCE.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        NUIRuntimePermission.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Registers the device for the platform's pushes with its FCM token (the sender is the app's
     * Firebase project), again for each member who signs in.
     */
    public void gcmInit(Activity activity, String senderId) {
        ToyLog.d("gcmInit. senderId:" + senderId);
        NUIPush.Companion.getInstance().addSessionObserver(activity.getApplicationContext());
        NUIFcmUtil.INSTANCE.registerToken(activity.getApplicationContext());
    }

    /** The device's push policies (NXToyPushPolicyResult). */
    public void getPushPolicy(NPListener listener) {
        NUIPush.Companion.getInstance().getPolicy(NXPApplicationManager.INSTANCE.getApplicationContext(), (error, policies) -> {
            NXToyPushPolicyResult result = new NXToyPushPolicyResult();
            result.errorCode = error.getCode();
            result.errorText = error.getMessage();
            result.errorDetail = error.getDetail();
            result.result = NXJsonUtil.fromObject(policies.toString(), NXPPushPolicies.class);
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    /** Ends the store vendor's connection (the game's activity is gone). */
    public void billingDispose() {
        NUIStore.INSTANCE.dispose();
    }

    /** The store's details of the products asked for that it lists (NXToyRequestProductsResult). */
    public void billingRequestProducts(List<String> productIds, NPListener listener) {
        new NPStore().requestProduct(NXPApplicationManager.INSTANCE.getApplicationContext(), productIds, answer(listener));
    }

    /**
     * A payment for the signed-in member (NXToyBillingResult): its transaction, PaymentCompleted with
     * the stamp token when paid; a payment that the store or the buyer refused answers its error.
     */
    public void billingPayment(NXPPaymentInfo paymentInfo, Activity activity, NPListener listener) {
        new NPStore().requestPayment(activity, paymentInfo.createPaymentParams(userId(), NPStore.systemType()), answer(listener));
    }

    /**
     * The signed-in member's paid purchases that the game has not got yet (NXToyBillingResult), for
     * the character that NPGame names where the restore info names none.
     */
    public void billingRestore(NXPRestoreInfo restoreInfo, boolean showLoading, Activity activity, NPListener listener) {
        if (restoreInfo.getCharacterId() == null) {
            restoreInfo.setCharacterId(NPGame.getCharacterID());
        }
        new NPStore().requestRestore(restoreInfo.createRestoreParams(userId(), showLoading, NPStore.systemType()), answer(listener));
    }

    /**
     * The funds settlement before a purchase of the item: the member's policy asks for the birth
     * month, a parent's consent (a minor) or a confirmation; errorCode 0 when the purchase may go on,
     * SETTLEMENT_FUND_USER_CANCELED or SETTLEMENT_FUND_DISAGREE when not. A member to whom no such
     * policy applies may buy at once.
     */
    public void showSettlementFund(Activity activity, String itemName, String price, NPListener listener) {
        NXPFundsSettlement.getFundsSettlementPolicy((error, policy) -> {
            if (error != null) {
                listener.onResult(new NXToyResult(error.getErrorCode(), error.getErrorText(), error.getErrorDetail(), NXToyRequestTag.GetPolicyList.getValue()));
            } else if (policy == null || (policy.status != 1 && policy.status != 2)) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.GetPolicyList.getValue()));
            } else {
                if (policy.termsList == null) {
                    policy.termsList = new ArrayList<>();
                }
                new NUIFundsSettlement().showFundsSettlement(activity, policy, itemName, Collections.singletonList(itemName), price, result -> {
                    listener.onResult(result);
                    return Unit.INSTANCE;
                });
            }
            return Unit.INSTANCE;
        });
    }

    /** Shows the page in the platform's web dialog; the listener hears it close. */
    public void showWeb(Activity activity, NXPWebInfo webInfo, NPCloseListener listener) {
        NXBoardManager.getInstance().showWeb(activity, webInfo, true, listener);
    }

    /** Shows the base plate (the in-game menu) of the group; params (gameVersion) go with its pages. */
    public void showPlate(Activity activity, int group, Map<String, Object> params) {
        NPBasePlate.showPlate(activity, group, params, null);
    }

    /** Shows the group's banners one after another (NXBannerManager). */
    public void showBanner(Activity activity, int group, NPBannerListener listener) {
        NXBannerManager.getInstance().showBanner(activity, group, listener);
    }

    public void showEndingBanner(Activity activity, NPEndingBannerListener listener) {
        NXBannerManager.getInstance().showEndingBanner(activity, listener);
    }

    /** Fetches the placement's promotion, which showPromotion shows. */
    public void getPromotion(Activity activity, String placementId, NPListener listener) {
        NXBannerManager.getInstance().getPromotion(activity, placementId, listener);
    }

    public void showPromotion(Activity activity, String placementId, NPListener listener) {
        NXBannerManager.getInstance().showPromotion(activity, placementId, listener);
    }

    public void showToday(Activity activity, int type) {
        NXBannerManager.getInstance().showToday(activity, type);
    }

    /** Shows the game's community (NPCommunity). */
    public void showCommunity(Activity activity, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener failedListener) {
        NPCommunity.Companion.showCommunity(activity, bannerClickListener, closeListener, failedListener);
    }

    /**
     * The account menu (NXPAccountMenuDialogWrapper) over the service's memberships: an account
     * changed there answers as a sign-in (NXToyLoginResult, loginResultType 2) tagged with its login
     * request; other results (sign-out, cancel) as they come.
     */
    public void showAccountMenu(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().showAccountMenu(activity, result -> {
            if (!(result instanceof ToyLoginResult)) {
                listener.onResult(result);
                return;
            }
            signedIn(login -> {
                login.requestTag = result.requestTag;
                ((NXToyLoginResult) login).result.loginResultType = 2;
                listener.onResult(login);
            }).onResult(result);
        });
    }

    /**
     * The member leaves the platform's membership (the account itself) once the user confirms it
     * (else USER_CANCEL); then signed out.
     */
    public void unregisterNexonMembership(Activity activity, NPListener listener) {
        NUIAlertDialog confirm = new NUIAlertDialog(activity);
        confirm.setMessage(getString(R.string.npres_unregister_membership_confirm));
        confirm.setPositiveButton(getString(R.string.confirm), v -> unregister(true, NXToyRequestTag.UnregisterNexonMembership.getValue(), listener));
        confirm.setNegativeButton(getString(R.string.npres_cancel), v -> listener.onResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(),
                getString(R.string.npres_cancel), "", NXToyRequestTag.UnregisterNexonMembership.getValue())));
        confirm.show();
    }

    /** The member leaves the service (recoverUser calls it off at the next sign-in); then signed out. */
    public void unregisterService(NPListener listener) {
        unregister(false, 0, listener);
    }

    private void unregister(boolean membership, int requestTag, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyUnregisterRequest(membership), result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToySessionManager.getInstance().setSession(null);
            }
            result.requestTag = requestTag;
            listener.onResult(result);
        });
    }

    /**
     * Asks for the permissions that the app does not hold yet; the listener hears the answer, and
     * the user reads the caution text when one was refused.
     */
    public void requestPermissions(Activity activity, NXPRequestPermissionInfo info, int requestCode, NPRuntimePermissionListener listener) {
        NUIRequestPermissionInfo request = new NUIRequestPermissionInfo();
        for (String permission : info.getPermissions()) {
            request.addPermission(permission, null);
        }
        NUIRuntimePermission.INSTANCE.requestPermissionsInternal(activity, request, requestCode, (code, permissions, grantResults) -> {
            if (!NUIRuntimePermission.INSTANCE.isGrantsAllPermission(grantResults) && info.getCautionText() != null) {
                NXToastUtil.show(activity, info.getCautionText());
            }
            listener.onResult(code, permissions, grantResults);
            return Unit.INSTANCE;
        });
    }

    /** The store's in-app review, where the store offers it now. */
    public void requestStoreReview(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (request.isSuccessful()) {
                manager.launchReviewFlow(activity, request.getResult());
            } else {
                ToyLog.d("The store offers no review now: " + request.getException());
            }
        });
    }

    /** Sets a local notification for its time. */
    public void dispatchLocalPush(Activity activity, NPNotificationData data) {
        NPLocalPush.dispatch(activity, data);
    }

    public void cancelAllLocalPush(Activity activity) {
        NPLocalPush.cancelAll(activity);
    }

    public void cancelLocalPush(Activity activity, int[] notificationIds) {
        NPLocalPush.cancel(activity, notificationIds);
    }

    /**
     * The event goes by its title to the analytics providers, each under its event key (the NX log,
     * Firebase Analytics, Adjust).
     */
    public void trackingEvent(String eventName, Map<String, Object> params) {
        NXPEventKeys.INSTANCE.trackingEvent(NXPApplicationManager.INSTANCE.getApplicationContext(), eventName, params);
    }

    public void sendFunnel(String funnelName) {
        NXPNXLog.INSTANCE.sendFunnel(funnelName, null, null);
    }

    /** The livestream's events for an SDK target (MTKSDK's "lorralor") reach its listener once it is subscribed. */
    public void subscribeLivestreamSdkTarget(String target) {
        livestreamTargets.add(target);
    }

    public void registerLivestreamSdkTargetEvent(String target, Function1<NPLivestreamEventResult, Unit> listener) {
        livestreamListeners.put(target, listener);
    }

    /** An event of the livestream for an SDK target, as the livestream hands it in (its SDK is not in the app). */
    public void onLivestreamSdkTargetEvent(String target, String eventName, String body) {
        Function1<NPLivestreamEventResult, Unit> listener = livestreamListeners.get(target);
        if (listener == null || !livestreamTargets.contains(target)) {
            return;
        }
        NPLivestreamEventResult event = new NPLivestreamEventResult();
        event.getResult().setEventName(eventName);
        event.getResult().setBody(body);
        listener.invoke(event);
    }

    /**
     * A sign-in request: a signed-in member becomes the session and the anti-cheat watches it; a
     * sign-in held back leaves its ticket for resolveAlreadyLoginedUser or recoverUser.
     */
    private void signIn(NXToyRequest request, int requestTag, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            ToyLoginResult.ResultSet member = ((ToyLoginResult) result).result;
            pendingTicket = member != null ? member.ticket : null;
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToySession session = new NXToySession();
                session.setUserId(member.guid);
                session.setNptoken(member.token);
                session.setType(member.memType);
                session.setNpaCode(member.npaCode);
                session.setLoginTermsList(member.terms);
                NXToySessionManager.getInstance().setSession(session);
                NXPLoginHistoryDialog.add(NXPApplicationManager.INSTANCE.getApplicationContext(), member.memType, member.npaCode);
                if (!NXPTermsManager.getInstance().isAgreeAllRequiredTerms(member.terms)) {
                    agreeTerms(member.terms, requestTag, listener);
                    return;
                }
                runGameSecurity(session);
            }
            NXToyLoginResult login = copyError(result, new NXToyLoginResult());
            login.requestTag = requestTag;
            listener.onResult(login);
        });
    }

    /**
     * The member signed in has still to agree to the service's terms: the terms screen asks for it.
     * Agreed, the sign-in ends and the terms as agreed are the session's; declined, the member is
     * signed out and the sign-in fails with the terms screen's error.
     */
    private void agreeTerms(List<NXToyTerm> terms, int requestTag, NPListener listener) {
        NXPTermsManager.getInstance().show(activity, terms, true, null, result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setLoginTermsList(terms).build());
                runGameSecurity(NXToySessionManager.getInstance().getSession());
                NXToyLoginResult login = new NXToyLoginResult();
                login.requestTag = requestTag;
                listener.onResult(login);
            } else {
                NXToyLoginResult declined = copyError(result, new NXToyLoginResult());
                declined.requestTag = requestTag;
                logout(loggedOut -> listener.onResult(declined));
            }
        }, npToken -> NXToySessionManager.getInstance().onUpdateToken(null, npToken));
    }

    private void startGameSecurity() {
        int gameId;
        try {
            gameId = Integer.parseInt(NXPApplicationConfigManager.getInstance().getGameId());
        } catch (NumberFormatException e) {
            gameId = 0;
        }
        try {
            NPNexonGameSecurity security = new NXPNgsm();
            security.initialize(activity, gameId, (success, code, message) -> {
                if (success) {
                    gameSecurity = security;
                    NXToySession session = NXToySessionManager.getInstance().getValidSession();
                    if (session != null) {
                        runGameSecurity(session);
                    }
                }
                return Unit.INSTANCE;
            });
        } catch (ClassNotFoundException e) {
            ToyLog.d("The anti-cheat library is not in the app: " + e.getMessage());
        }
    }

    private void runGameSecurity(NXToySession session) {
        if (gameSecurity != null) {
            gameSecurity.run(session.getNpaCode(), session.getUserId(), (success, code, message) -> {
                ToyLog.d("ngsm run. success:" + success + ", code:" + code + ", message:" + message);
                return Unit.INSTANCE;
            });
        }
    }

    private static String userId() {
        String userId = NXToySessionManager.getInstance().getSession().getUserId();
        return userId != null ? userId : "";
    }

    private static <T extends NXToyResult> Function1<T, Unit> answer(NPListener listener) {
        return result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        };
    }

    /**
     * The service's settings from entering it: where its members sign in, the user-test SDK parts
     * and the account deletions it allows.
     */
    private static void setServiceInfo(JsonObject service) {
        NXPAuthenticationEnvironment environment = NXPAuthenticationEnvironment.TPA;
        if (service.has("authenticationEnvironment")) {
            environment = NXPAuthenticationEnvironment.valueOf(service.get("authenticationEnvironment").getAsString());
        }
        JsonObject lorralor = service.has("lorralorUsage") ? service.getAsJsonObject("lorralorUsage") : new JsonObject();
        NXPService.INSTANCE.setServiceInfo(environment,
                new NXPLorralorUsage(isTrue(lorralor, "streaming"), isTrue(lorralor, "survey"), isTrue(lorralor, "screenshot")),
                isTrue(service, "canDeleteKRPCAccount"), isTrue(service, "canDeleteGlobalAccount"));
    }

    private static boolean isTrue(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    /** A sign-in's answer for the game (NXToyLoginResult); the anti-cheat watches the member signed in. */
    private NPListener signedIn(NPListener listener) {
        return result -> {
            NXToySession session = NXToySessionManager.getInstance().getValidSession();
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && session != null) {
                runGameSecurity(session);
            }
            NXToyLoginResult login = copyError(result, new NXToyLoginResult());
            login.requestTag = NXToyRequestTag.Login.getValue();
            listener.onResult(login);
        };
    }

    private NXToyLoginResult nothingPending() {
        int code = NXToyErrorCode.INVALID_ARGS.getCode();
        return copyError(new NXToyResult(code, NXNetworkUtil.getErrorText(NXToyCommonPreferenceController.getInstance().getLocale(), code),
                "No sign-in is waiting to be finished."), new NXToyLoginResult());
    }

    private static <T extends NXToyResult> T copyError(NXToyResult from, T to) {
        to.errorCode = from.errorCode;
        to.errorText = from.errorText;
        to.errorDetail = from.errorDetail;
        to.requestTag = from.requestTag;
        return to;
    }

    private static String getString(int resourceId) {
        return NXToyLocaleManager.getInstance(NXPApplicationManager.INSTANCE.getApplicationContext()).getString(resourceId);
    }
}
