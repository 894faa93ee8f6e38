/*
 * Connects the game's Nimble component system to the NPAccount account SDK. A single shared
 * instance hooks activity lifecycle and event callbacks in restore; onActivityCreated then records
 * whether the app was opened from a push, sets up the SDK, the ad and attribution wrappers and
 * Firebase Analytics. Login is a chain of asynchronous SDK calls (enterToy, an optional login,
 * advertising id, country, user info, NGSM token) that ends in exactly one call to the stored
 * login callback. notifySDK routes string-typed requests on the UI thread to helpers that answer
 * through onNotifySdkSuccess or onNotifySdkFailure, and the billing methods wrap the product
 * query, payment and restore. mActivity and npAccount are shared by most paths, so
 * onActivityCreated has to run before login, billing or notifySDK.
 */
package com.ea.nimble;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.localization.NXPLocale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.push.local.NPNotificationData;
import kr.co.callalin.mdev.android.push.local.NPNotificationDataBuilder;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NPGame;
import kr.co.callalin.npaccount.auth.result.NXToyAdIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyCountryResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyPromotionShowContentClickResult;
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NimbleNexonToyImpl
        extends Component
        implements INimbleNexonToy,
                   IApplicationLifecycle.ActivityLifecycleCallbacks,
                   IApplicationLifecycle.ActivityEventCallbacks {
    /**
     * Created eagerly, so every caller of getInstance works on the same object, and the login,
     * logout, product and placement state kept in its fields is shared among them.
     */
    private static NimbleNexonToyImpl instance = new NimbleNexonToyImpl();

    public static NimbleNexonToyImpl getInstance() {
        return instance;
    }

    /**
     * Registers the shared instance with Base under NexonToy.COMPONENT_ID, the same object that
     * getInstance returns.
     */
    private static void initialize() {
        Base.registerComponent(getInstance(), NexonToy.COMPONENT_ID);
    }

    @Override
    public String getComponentId() {
        Log.i("NimbleNexonToy", "getComponentId");
        return "com.ea.nimble.NexonToy";
    }

    @Override
    public void restore() {
        Log.i("NimbleNexonToy", "restore");
        // Both callback kinds have to be registered: the lifecycle set delivers onActivityCreated,
        // which sets mActivity and npAccount, and the event set delivers onActivityResult,
        // onNewIntent and the permission results. cleanup removes both again.
        ApplicationLifecycle.getComponent().registerActivityEventCallbacks(this);
        ApplicationLifecycle.getComponent().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void cleanup() {
        ApplicationLifecycle.getComponent().unregisterActivityLifecycleCallbacks(this);
        ApplicationLifecycle.getComponent().unregisterActivityEventCallbacks(this);
    }

    @Override
    public void onActivityResult(Activity activity,
                                 int requestCode,
                                 int resultCode,
                                 Intent data) {
        Log.i("NimbleNexonToy", "onActivityResult");
        // The result is forwarded with the stored mActivity rather than the activity argument.
        // getNPAccount looks the SDK instance up again on each call, so this works even if the
        // cached npAccount field has not been set.
        getNPAccount().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        Log.i("NimbleNexonToy", "onActivityCreated");
        // This has to come first: GetPushBundle and SavePerferences both read mActivity, and
        // getNPAccount passes it to the SDK.
        mActivity = activity;

        // The launch type is written on every creation: "NIMBLE_LAUNCH_TYPE_PUSH" when the intent
        // carries a remote or local push click bundle, otherwise an empty string. This overwrites
        // whatever an earlier launch stored.
        Bundle pushBundle = GetPushBundle();
        Log.d("NimbleNexonToy", "onActivityCreated intent bundle :" + pushBundle);
        if (pushBundle != null) {
            Log.d("NimbleNexonToy", "meta :" + pushBundle.get("meta"));
            SavePerferences("NIMBLE_LAUNCH_TYPE", "NIMBLE_LAUNCH_TYPE_PUSH");
        } else {
            SavePerferences("NIMBLE_LAUNCH_TYPE", "");
        }

        // Cached here because most later methods (login, logout, billing, the listeners) call
        // npAccount directly instead of getNPAccount, so they depend on this line having run.
        npAccount = getNPAccount();
        // The sender id comes from a string resource through getResString. getIdentifier returns 0
        // for a missing name, and getString(0) throws Resources.NotFoundException, so the resource
        // has to exist.
        npAccount.gcmInit(mActivity, getResString("gcm_defaultSenderId"));
        // NGSM is turned on here, before the locale is set and before any login. onGetUserInfo
        // later requires an NGSM token for login to succeed.
        setOptionsNgsm(true);
        setLanguage();

        // The ad wrapper runs with debug mode off. The attribution wrapper is created with a false
        // flag. Both keep mActivity from this creation.
        mNxAdsWrapper = new NxAdsWrapper();
        mNxAdsWrapper.setDebugMode(false);
        mNxAdsWrapper.onCreate(mActivity);
        mAdjustWrapper = new AdjustWrapper();
        mAdjustWrapper.onCreate(mActivity, false);

        // Other parts of Nimble ask for runtime permissions by broadcasting this action.
        // mRequestPermissionsReceiver turns each broadcast into a RequestPermissions call, and the
        // result goes back on a separate result action.
        Utility.registerReceiver("nimble.notification.request.permissions", mRequestPermissionsReceiver);

        // Kept for FirebaseCustomEvent, SetFirebaseDefaultParameter and FirebaseLogEvent. Those
        // helpers use the field directly, so this step must have run before them.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        crashlyticsLog("nimble_nexon onActivityCreated");
    }

    @Override
    protected void finalize() throws Throwable {
        // Removes the receiver that onActivityCreated registered.
        Utility.unregisterReceiver(mRequestPermissionsReceiver);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        crashlyticsLog("nimble_nexon onNewIntent start");
        // mActivity is updated before GetPushBundle, which reads mActivity.getIntent(), the
        // activity's current intent, not the intent argument.
        mActivity = activity;

        Bundle bundle = GetPushBundle();
        Log.d("NimbleNexonToy", "onNewIntent intent bundle :" + bundle);
        // Unlike onActivityCreated, there is no else branch: the stored launch type becomes the
        // push value when a bundle is present and is otherwise left as it was.
        if (bundle != null) {
            Log.d("NimbleNexonToy", "meta :" + bundle.get("meta"));
            SavePerferences("NIMBLE_LAUNCH_TYPE", "NIMBLE_LAUNCH_TYPE_PUSH");
        }

        // Uses the cached npAccount field, which onActivityCreated set.
        npAccount.onNewIntent(intent);
        crashlyticsLog("nimble_nexon onNewIntent end");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        crashlyticsLog("nimble_nexon onRequestPermissionsResult start");
        Log.i("NimbleNexonToy", "onRequestPermissionsResult");
        // The SDK gets the stored mActivity along with the raw arrays. This path is separate from
        // the broadcast-based RequestPermissions flow, whose results come through its own
        // listener.
        npAccount.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
        crashlyticsLog("nimble_nexon onRequestPermissionsResult end");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        crashlyticsLog("nimble_nexon onActivityDestroyed");
        // The SDK's billing resources are released whenever an activity is destroyed. getNPAccount
        // passes whatever mActivity holds at that moment.
        getNPAccount().billingDispose();
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        crashlyticsLog("nimble_nexon onActivityPaused");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        crashlyticsLog("nimble_nexon onActivityResumed");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        crashlyticsLog("nimble_nexon onActivityStopped");
    }

    @Override
    public void login(int type, RequestCallback callback) {
        crashlyticsLog("nimble_nexon login start");
        // Only one login callback is stored. A second login before the first finishes replaces it,
        // and onLoginSuccess and onLoginFailure clear it after a single use, so only the latest
        // caller hears the result.
        m_loginCallback = callback;

        // The type is only compared with -1. With -1, if enterToy reports that a login is needed,
        // npEnterToyListener opens the SDK's own login UI. Any other value makes it log in as a
        // guest without UI.
        if(type == -1) { // sdk login ui
            mUseSdkLoginUI = true;
        }else {
            mUseSdkLoginUI = false;
        }

        // The login then continues asynchronously in npEnterToyListener. login returns before any
        // result arrives.
        loginToy();
        crashlyticsLog("nimble_nexon login end");
    }

    /**
     * The logout result reaches the callback once, in the login's shapes.
     */
    @Override
    public void logout(RequestCallback callback) {
        crashlyticsLog("nimble_nexon logout start");
        Log.i("NimbleNexonToy", "start logout.");
        m_logoutCallback = callback;
        // The SDK result goes to npLogoutListener, which calls m_logoutCallback once and clears
        // it. A second logout before the first answers replaces the stored callback.
        npAccount.logout(npLogoutListener);
        crashlyticsLog("nimble_nexon logout end");
    }

    @Override
    public void notifySDK(final String jsonType, final String jsonData, final RequestCallback callback) {
        Log.i("NimbleNexonToy", "notifySdk:" + jsonType);
        Log.i("NimbleNexonToy", "notifySdk:" + jsonData);

        // All dispatch happens on the UI thread, so notifySDK returns before any helper runs.
        // mActivity is dereferenced here without a check, even though many helpers check it again.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                crashlyticsLog("nimble_nexon notifySDK start: " + jsonType);

                if (jsonData != null) {
                    crashlyticsLog("nimble_nexon notifySDK json: " + jsonData);
                }


                // Only ShowWeb, ShowBanner, ShowEndingBanner, ShowPromotionalBanner, the two
                // unregister types, AccountLinkingAndSwitching, CheckMaintenance, CanLocalPush and
                // CrashlyticsDidCrashOnPreviousExecution ever reach the callback. The "do nothing"
                // types, the fire-and-forget helpers and any unknown type produce no callback at
                // all.
                if ("NotifySdkShowWeb".equals(jsonType)) {
                    ShowWeb(jsonData, callback);
                } else if ("NotifySdkShowPlate".equals(jsonType)) {
                    ShowBasePlate(jsonData);
                } else if ("NotifySdkShowHelpCenter".equals(jsonType)) {
                    // do nothing
                } else if ("NotifySdkShowBanner".equals(jsonType)) {
                    ShowBanner(jsonData, callback);
                } else if ("NotifySdkShowEndingBanner".equals(jsonType)) {
                    ShowEndingBanner(callback);
                } else if ("NotifySdkConnectGamePlatform".equals(jsonType)) {
                    // do nothing
                } else if ("NotifySdkDisconnectGamePlatform".equals(jsonType)) {
                    // do nothing
                } else if ("NotifySdkLogoutGamePlatform".equals(jsonType)) {
                    // do nothing
                } else if ("NotifySdkIsEnableGamePlatform".equals(jsonType)) {
                    // do nothing
                } else if ("NotifySdkRequestPermission".equals(jsonType)) {
                    // do nothing
                } else if ("NotifySdkCheckServerMaintenance".equals(jsonType)) {
                    // do nothing
                } else if("NotifySdkShowPromotionalBanner".equals(jsonType)){
                    ShowPromotionalBanner(jsonData, callback);
                } else if("NotifySdkShowToday".equals(jsonType)){
                    ShowToday();
                } else if("NotifySdkShowCommunity".equals(jsonType)){
                    ShowCommunity();
                } else if("NotifySdkTrackingEvent".equals(jsonType)){
                    TrackingEvent(jsonData);
                } else if("NotifySdkTrackingPurchase".equals(jsonType)){
                    TrackingPurchase(jsonData);
                } else if("NotifySdkAdjustTrackingEvent".equals(jsonType)){
                    AdjustTrackingEvent(jsonData);
                } else if("NotifySdkAdjustTrackingPurchase".equals(jsonType)){
                    AdjustTrackingPurchase(jsonData);
                } else if("NotifySdkSendFunnel".equals(jsonType)){
                    SendFunnel(jsonData);
                } else if("NotifySdkFirebaseLogEvent".equals(jsonType)){
                    FirebaseLogEvent(jsonData);
                } else if("NotifySdkUnregisterNexonMembership".equals(jsonType)){
                    UnregisterNexonMembership(callback);
                } else if("NotifySdkUnregisterService".equals(jsonType)){
                    UnregisterService(callback);
                } else if("NotifySdkAccountLinkingAndSwitching".equals(jsonType)){
                    AccountLinkingAndSwitching(callback);
                } else if("NotifySdkCheckMaintenance".equals(jsonType)){
                    CheckMaintenance(callback);
                } else if("NotifySdkCanLocalPush".equals(jsonType)){
                    IsLocalPushEnabled(callback);
                } else if("NotifySdkLocalPush".equals(jsonType)){
                    LocalPush(jsonData);
                } else if("NotifySdkCancelAllLocalPush".equals(jsonType)){
                    CancelAllLocalPush();
                } else if("NotifySdkCancelLocalPushByIDs".equals(jsonType)){
                    CancelLocalPushByIDs(jsonData);
                } else if("NotifySdkCrashlyticsLog".equals(jsonType)){
                    CrashlyticsJsonLog(jsonData);
                } else if("NotifySdkCrashlyticsSetCustomValue".equals(jsonType)){
                    CrashlyticsSetCustomValue(jsonData);
                } else if("NotifySdkCrashlyticsSetUserId".equals(jsonType)){
                    CrashlyticsSetUserId(jsonData);
                } else if("NotifySdkCrashlyticsDidCrashOnPreviousExecution".equals(jsonType)){
                    CrashlyticsDidCrashOnPreviousExecution(callback);
                } else if("NotifySdkFirebaseCustomEvent".equals(jsonType)){
                    FirebaseCustomEvent(jsonData);
                } else if("NotifySdkSetFirebaseDefaultParameter".equals(jsonType)){
                    SetFirebaseDefaultParameter(jsonData);
                } else if("NotifySdkRequestStoreReview".equals(jsonType)){
                    RequestStoreReview();
                }

                crashlyticsLog("nimble_nexon notifySDK end");
            }
        });
    }

    //request productinfo
    @Override
    public void billingRequestProducts(List<String> itemids, final BillingRequestProductsCallBack callback) {
        Log.i("NimbleNexonToy", "billingRequestProducts");
        // The SDK listener may run off the UI thread. The result is moved onto the UI thread
        // before mProductInfos or the caller's callback is touched.
        npAccount.billingRequestProducts(itemids, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                final NXToyResult billingResult = nxToyResult;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (billingResult.errorCode == 0) {
                            NXToyRequestProductsResult result = (NXToyRequestProductsResult)billingResult;
                            List<NXToyBillingProduct> products = result.result.products;
                            // The list is replaced as a whole on each successful query, so
                            // billingPayment only finds products from the latest successful
                            // request. A failed query leaves the previous list in place.
                            mProductInfos = new ArrayList<ProductInfo>();
                            for (NXToyBillingProduct product : products) {
                                ProductInfo info = new ProductInfo();
                                info.isValid = product.valid;
                                info.description = product.localizedDescription;
                                info.productId = product.productId;
                                // The price is in micro-units: a price of 1.99 arrives as 1990000.
                                info.priceMicro = product.priceAmountMicros;
                                info.title = product.localizedTitle;
                                info.localizedPrice = product.localizedPrice;
                                info.currencyCode = product.priceCurrencyCode;
                                mProductInfos.add(info);
                                Log.i("NimbleNexonToy", "billingRequestProducts id:"+info.productId);
                                Log.i("NimbleNexonToy", "billingRequestProducts description:"+product.localizedDescription);
                                Log.i("NimbleNexonToy", "billingRequestProducts priceMicro:"+product.priceAmountMicros);
                                Log.i("NimbleNexonToy", "billingRequestProducts title:"+product.localizedTitle);
                                Log.i("NimbleNexonToy", "billingRequestProducts localizedPrice:"+product.localizedPrice);
                                Log.i("NimbleNexonToy", "billingRequestProducts currencyCode:"+product.priceCurrencyCode);
                            }
                            Log.i("NimbleNexonToy", "billingRequestProducts onSucceed");
                            // The callback receives the same list object that mProductInfos holds,
                            // so changes the caller makes are seen by later billingPayment
                            // lookups.
                            callback.onSucceed(mProductInfos);
                        } else {
                            Log.i("NimbleNexonToy", "billingRequestProducts onFailed");
                            callback.onFailed(billingResult.errorText, billingResult.errorDetail, billingResult.errorCode);
                        }
                    }
                });
            }
        });
    }

    //billing payment
    @Override
    public void billingPayment(final String productId, JSONObject meta, JSONObject servicePayload,
                               final BillingPaymentCallBack callback) {
        Log.i("NimbleNexonToy", "billingPayment: "+productId);
        // Payment needs a prior successful billingRequestProducts. If no query has succeeded, the
        // call fails with code -1 before any SDK call. For example, after querying ["a","b"],
        // paying for "c" also ends at the second -1 failure below.
        if(mProductInfos==null){
            callback.onFailed(" billingPayment error, item not found", "billingPayment error, item not found", -1);
            return;
        }
        ProductInfo selectedProduct = null;
        for (ProductInfo product : mProductInfos) {
            // The first product whose id matches wins. Its title and localized price are what the
            // settlement dialog shows.
            if (product.productId.equals(productId)) {
                selectedProduct = product;
                break;
            }
        }

        if(selectedProduct==null){
            callback.onFailed(" billingPayment error, item not found", "billingPayment error, item not found", -1);
            return;
        }

        // 0. show PG settlement fund
        final JSONObject finalMeta = meta;
        final JSONObject finalServicePayload = servicePayload;
        // The settlement-fund dialog comes first. Only errorCode 0 goes on to the real purchase in
        // internalBillingPayment. The meta and payload are copied into final locals so the
        // anonymous listener can capture them.
        npAccount.showSettlementFund(mActivity, selectedProduct.title, selectedProduct.localizedPrice, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // success settlement fund go to 1.
                if(result.errorCode == 0){
                    Log.i("NimbleNexonToy", "billingPayment showSettlementFund succeed");
                    // internalBillingPayment is started from inside this listener, after the
                    // dialog result, so the purchase never begins before the user has gone through
                    // the settlement dialog.
                    internalBillingPayment(productId, finalMeta, finalServicePayload, callback);
                }
                // failed settlement fund
                else {
                    // User cancelled
                    if (result.errorCode == NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode()) {
                        Log.i("NimbleNexonToy", "billingPayment showSettlementFund User cancelled");
                        callback.onFailed(result.errorText, result.errorDetail, result.errorCode);
                    }
                    // Fail, couldn't get a parental consent
                    else if (result.errorCode == NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.getCode()) {
                        Log.i("NimbleNexonToy", "billingPayment showSettlementFund couldn't get parental consent");
                        callback.onFailed(result.errorText, result.errorDetail, result.errorCode);
                    } else if (result.errorCode == NXToyErrorCode.BILLING_GOOGLE_PURCHASE_PENDING_TRANSACTION.getCode()) {
                        // pending transaction: no callback
                    }
                    // Failed because of network problem. etc
                    else {
                        // User cancellation, refused consent and every other error all pass the
                        // SDK's text, detail and code to onFailed. The pending-transaction code is
                        // the only failure that leaves the callback uncalled.
                        Log.i("NimbleNexonToy", "billingPayment showSettlementFund Failed because of network problem. etc");
                        callback.onFailed(result.errorText, result.errorDetail, result.errorCode);
                    }
                }
            }
        });
    }

    /**
     * A purchase counts as successful only when errorCode is 0 and the first transaction's state
     * is PaymentCompleted. Every other case, including errorCode 0 with a transaction in another
     * state, falls through to onFailed with whatever error fields the result carries.
     */
    private void internalBillingPayment(String productId, JSONObject meta, JSONObject servicePayload, final BillingPaymentCallBack callback){
        //1. billing payment
        NXPPaymentInfo paymentInfo = new NXPPaymentInfo(productId);
        paymentInfo.setMeta(meta);
        paymentInfo.setServicePayload(servicePayload);
        npAccount.billingPayment(paymentInfo, mActivity, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                final NXToyResult billingResult = nxToyResult;
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (billingResult.errorCode == 0) {
                            NXToyBillingResult result = (NXToyBillingResult)billingResult;
                            // Only the first transaction in the result is examined. Any further
                            // transactions in the same result are not reported to the caller.
                            final NXToyBillingTransaction transaction = result.result.billingTransactions.get(0);
                            if(transaction.state == NXToyBillingTransaction.State.PaymentCompleted){
                                // purchase success
                                TransactionInfo transactionInfo = new TransactionInfo();
                                // When the transaction lists no products, productId becomes an
                                // empty string. Otherwise it is the first product's id.
                                transactionInfo.productId = transaction.products.isEmpty()?"":transaction.products.get(0).productId;
                                transactionInfo.stampToken = transaction.stampToken;
                                transactionInfo.servicePayload = transaction.servicePayload;
                                Log.i("NimbleNexonToy", "billingPayment onSucceed");
                                callback.onSucceed(transactionInfo);
                                return;
                            }
                        }
                        // purchase fail
                        Log.i("NimbleNexonToy", "billingPayment onFailed:"+billingResult.errorCode);
                        Log.i("NimbleNexonToy", billingResult.errorText);
                        Log.i("NimbleNexonToy", billingResult.errorDetail);
                        callback.onFailed(billingResult.errorText, billingResult.errorDetail, billingResult.errorCode);
                    }
                });
            }
        });
    }

    //restore item
    @Override
    public void billingRestore(String json, final BillingRestoreCallBack callback) {
        // The JSON's "uid" becomes the character id. For {"uid":"123"}, both meta and service
        // payload become {"Charter id":"123"} and NPGame.setCharacterID receives "123". Without
        // "uid", an empty string is used. Malformed JSON lands in the JSONException handler, which
        // fails with code -1.
        Log.i("NimbleNexonToy", "billingRestore "+json);
        // 0. refine charter id
        String charterId = "";
        try {
            JSONObject jo = new JSONObject(json);
            Map<String, Object> extra = Utility.convertJSONObjectToMap(jo);
            if (extra.containsKey("uid")) {
                charterId    = (String) extra.get("uid");
            }
            JSONObject meta = new JSONObject();
            meta.put("Charter id", charterId);
            JSONObject servicePayload = new JSONObject();
            servicePayload.put("Charter id", charterId);

            NXPRestoreInfo restoreInfo = new NXPRestoreInfo().setMeta(meta).setServicePayload(servicePayload);

            // The character id is set on NPGame before the restore request is sent.
            NPGame.setCharacterID(charterId);
            npAccount.billingRestore(restoreInfo, false, mActivity, new NPListener() {
                @Override
                public void onResult(NXToyResult nxToyResult) {
                    final NXToyResult billingResult = nxToyResult;
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (billingResult.errorCode == 0) {
                                NXToyBillingResult result = (NXToyBillingResult) billingResult;
                                List<NXToyBillingTransaction> transactions = result.result.billingTransactions;
                                List<TransactionInfo> restoreData = new ArrayList<TransactionInfo>();
                                // Only PaymentCompleted transactions are returned. A successful
                                // restore with no completed transactions still calls onSucceed,
                                // with an empty list.
                                for (NXToyBillingTransaction transaction : transactions) {
                                    // success get a transaction
                                    if (transaction.state == NXToyBillingTransaction.State.PaymentCompleted) {
                                        TransactionInfo transactionInfo = new TransactionInfo();
                                        transactionInfo.productId = transaction.products.isEmpty()?"":transaction.products.get(0).productId;
                                        transactionInfo.stampToken = transaction.stampToken;
                                        transactionInfo.servicePayload = transaction.servicePayload;
                                        restoreData.add(transactionInfo);
                                    }
                                }
                                callback.onSucceed(restoreData);
                                return;
                            }
                            callback.onFailed(billingResult.errorText, billingResult.errorDetail, billingResult.errorCode);
                        }
                    });
                }
            });
        } catch (JSONException e) {
            callback.onFailed(" billingRestore error", "billingRestore error", -1);
            e.printStackTrace();
        }
    }

    /**
     * Looks up the SDK instance with the current mActivity on every call, unlike the npAccount
     * field, which is cached once in onActivityCreated.
     */
    private NPAccount getNPAccount() {
        return NPAccount.getInstance(mActivity);
    }

    private final int NETWORK_NEXON_COM      = 10;
    private final int NETWORK_NEXON_GUEST    = 11;
    private final int NETWORK_NEXON_GOOGLE   = 12;
    private final int NETWORK_NEXON_FACEBOOK = 13;

    private RequestCallback m_loginCallback = null;
    private RequestCallback m_logoutCallback = null;

    private NxAdsWrapper mNxAdsWrapper = null;
    private AdjustWrapper mAdjustWrapper = null;

    private FirebaseAnalytics mFirebaseAnalytics;

    private Activity mActivity;

    private List<ProductInfo> mProductInfos = null;

    /**
     * Set by login and checked once by npEnterToyListener when enterToy reports that a login is
     * needed.
     */
    private boolean mUseSdkLoginUI  = false;
    /**
     * Written by ShowPromotionalBanner and read again inside its nested UI-thread runnable, so
     * showPromotion uses the most recently requested placement.
     */
    private String mCurPlacementId = "";

    private NPAccount npAccount = null;

    /**
     * Filled at most once by conditionalInitOptionsLoginType. The size check there keeps the five
     * entries from being added twice.
     */
    private final List<Integer> mLoginTypeList = new ArrayList<>();

    /**
     * Handles enterToy, the first login step. Code 0 means an existing session, so the chain goes
     * straight to getUserinfo. An auth-crash error means a login is needed. -9 and all other codes
     * end the attempt through onLoginFailure, and both of those branches do the same thing.
     */
    private NPListener npEnterToyListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult nxToyResult) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crashlyticsLog("nimble_nexon npEnterToyListener onResult start: " + nxToyResult.errorCode);
                    if(nxToyResult.errorCode == 0){
                        Log.i("NimbleNexonToy", "enterToy success");
                        getUserinfo();
                    }
                    else if (npAccount.isAuthCrashError(nxToyResult.errorCode)) {
                        // With mUseSdkLoginUI the SDK shows its own login screen. Otherwise the
                        // user is logged in as a guest without UI. Either way the result goes to
                        // npLoginListener.
                        if(mUseSdkLoginUI == true) {
                            Log.i("NimbleNexonToy", "enterToy need to login and show sdk ui");
                            npAccount.login(mActivity, npLoginListener);
                            // The flag is cleared after use, so it does not carry over past this
                            // attempt. login sets it again on every call.
                            mUseSdkLoginUI = false;
                        }
                        else {
                            Log.i("NimbleNexonToy", "enterToy need to login");
                            npAccount.login(mActivity, NPAccount.LoginTypeGuest, npLoginListener);
                        }

                    } else if (nxToyResult.errorCode == -9) {
                        Log.i("NimbleNexonToy", "enterToy errorCode == -9");
                        onLoginFailure(nxToyResult.errorText, nxToyResult.errorDetail, nxToyResult.errorCode);
                    } else {
                        Log.i("NimbleNexonToy", "enterToy other error");
                        onLoginFailure(nxToyResult.errorText, nxToyResult.errorDetail, nxToyResult.errorCode);
                    }
                    crashlyticsLog("nimble_nexon npEnterToyListener onResult end");
                }
            });
        }
    };

    /**
     * Handles every login result. Code 0 continues to getUserinfo. The "already logged in" and
     * "withdrawal in progress" codes start resolveAlreadyLoginedUser or recoverUser with this same
     * listener, so their outcome comes back here and goes through these branches again. Any other
     * code ends the login through onLoginFailure.
     */
    private NPListener npLoginListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult nxToyResult) {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    crashlyticsLog("nimble_nexon npLoginListener onResult start: " + nxToyResult.errorCode);

                    if(nxToyResult.errorCode == 0){
                        Log.i("NimbleNexonToy", "login success");
                        getUserinfo();

                    }else if(nxToyResult.errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()){
                        Log.i("NimbleNexonToy", "login resolveAlreadyLoginedUser");
                        npAccount.resolveAlreadyLoginedUser(mActivity, npLoginListener);
                    }
                    else if(nxToyResult.errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()){
                        Log.i("NimbleNexonToy", "login recoverUser");
                        npAccount.recoverUser(mActivity, npLoginListener);
                    }
                    else{
                        Log.i("NimbleNexonToy", "login failure");
                        onLoginFailure(nxToyResult.errorText, nxToyResult.errorDetail, nxToyResult.errorCode);
                    }
                    crashlyticsLog("nimble_nexon npLoginListener onResult end");
                }
            });
        }
    };

    /**
     * Unlike the login listeners, this runs on whichever thread the SDK uses, with no UI-thread
     * hop. The null check together with the clearing that follows means each stored logout
     * callback is answered at most once.
     */
    private NPListener npLogoutListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult nxToyResult) {
            crashlyticsLog("nimble_nexon npLogoutListener onResult");
            Log.i("NimbleNexonToy", "onLogout result.");
            if (m_logoutCallback != null) {
                // (null, null, "0") on success, (null, errorText, errorCode) on failure
                m_logoutCallback.callback(null, nxToyResult.errorCode == 0 ? null : nxToyResult.errorText, String.valueOf(nxToyResult.errorCode));
                m_logoutCallback = null;
            }
        }
    };

    /**
     * The three community listeners only log. No click, close or failure from the community screen
     * reaches notifySDK callers.
     */
    private NPBannerClickListener npShowCommunityListener = new NPBannerClickListener()
    {
        @Override
        public void onClickBanner(String s) {
            Log.i("NimbleNexonToy", "ShowCommunityListener onClickBanner " + s);
        }
    };

    private NPCloseListener npShowCommunityCloseListener = new NPCloseListener()
    {
        @Override
        public void onClose(NXToyCloseResult nxToyCloseResult) {
            Log.i("NimbleNexonToy", "ShowCommunityListener close");
        }
    };

    private NPListener npShowCommunityFailedListener = new NPListener()
    {
        @Override
        public void onResult(NXToyResult nxToyResult) {
            Log.i("NimbleNexonToy", "ShowCommunityListener failed");
        }
    };

    /**
     * The push policy result is not kept. Success does nothing, and failure only logs.
     */
    private NPListener npPushPolicyListener = new NPListener() {
        @Override
        public void onResult(NXToyResult nxToyResult) {
            crashlyticsLog("nimble_nexon NXToyResult onResult start: " + nxToyResult.errorCode);

            if(nxToyResult.errorCode == 0) {

            }
            else {
                Log.i("NimbleNexonToy", "Get Policy on Receive Remote Push failed");
            }
            crashlyticsLog("nimble_nexon NXToyResult onResult end");
        }
    };

    /**
     * The requestCode and permissions extras from the broadcast are passed straight to
     * RequestPermissions.
     */
    private BroadcastReceiver mRequestPermissionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            crashlyticsLog("nimble_nexon BroadcastReceiver onReceive start");

            Log.i("NimbleNexonToy", "receiveBroadcast Global.NIMBLE_NOTIFICATION_REQUEST_PERMISSIONS");
            Bundle bundle = intent.getExtras();
            int requestCode = bundle.getInt("requestCode");
            String[] permissions = bundle.getStringArray("permissions");
            RequestPermissions(requestCode, permissions);

            crashlyticsLog("nimble_nexon BroadcastReceiver onReceive end");
        }
    };

    /**
     * Starts the login chain. The enterToy result is handled by npEnterToyListener.
     */
    private void loginToy(){
        npAccount.enterToy(mActivity, npEnterToyListener);
    }

    /**
     * Runs three calls in sequence, each started inside the previous listener: advertising id,
     * then located country, then user info. A failure of the first two only leaves ADID or
     * countryCode as an empty string and the chain goes on. Only a user-info failure ends the
     * login. The "end" logs mark when each call returned, not when its result arrived.
     */
    private void getUserinfo(){
        crashlyticsLog("nimble_nexon getUserinfo start");
        npAccount.getAdvertisingId(new NPListener() {
            // get adid
            String ADID = "";
            @Override
            public void onResult(final NXToyResult nxToyResult) {
                crashlyticsLog("nimble_nexon getAdvertisingId onResult start: " + nxToyResult.errorCode);

                if (nxToyResult.errorCode == 0) {

                    NXToyAdIdResult result = (NXToyAdIdResult) nxToyResult;

                    ADID = result.result.adId;
                } else if (nxToyResult.errorCode == NXToyErrorCode.GOOGLE_GET_ADVERTISING_FAILED.getCode()) {
                    Log.i("NimbleNexonToy", "get adid failed GOOGLE_GET_ADVERTISING_FAILED");
                } else {
                    Log.i("NimbleNexonToy", "get adid failed Inquiry failed");
                }

                // get country
                npAccount.loadLocatedCountry(new NPListener() {
                    // Defaults to "" so that a failed country lookup still lets the login finish,
                    // with an empty countryCode in the result JSON.
                    String countryCode = "";
                    @Override
                    public void onResult(final NXToyResult nxToyResult) {
                        crashlyticsLog("nimble_nexon loadLocatedCountry onResult start: " + nxToyResult.errorCode);

                        if (nxToyResult.errorCode == 0) {
                            NXToyCountryResult result = (NXToyCountryResult) nxToyResult;
                            countryCode = result.result.country;
                        } else {
                            Log.i("NimbleNexonToy", "get country failed Inquiry failed");
                        }

                        //get userinfo
                        npAccount.getUserInfo(new NPListener() {
                            @Override
                            public void onResult(final NXToyResult nxToyResult) {
                                // The cast happens before the error check. The result is only read
                                // further on the success branch, inside the UI-thread runnable.
                                final NXToyUserInfoResult userInfoResult = (NXToyUserInfoResult) nxToyResult;

                                mActivity.runOnUiThread(new Runnable() {
                                           @Override
                                           public void run() {
                                               crashlyticsLog("nimble_nexon getUserInfo onResult start: " + nxToyResult.errorCode);
                                               if (nxToyResult.errorCode == 0) {
                                                   Log.i("NimbleNexonToy", "getuserinfo success");

                                                   // gcmInit runs again after login with the same
                                                   // sender id, and then the push policy is requested.
                                                   // The policy result only goes to
                                                   // npPushPolicyListener, which logs it.
                                                   npAccount.gcmInit(mActivity, getResString("gcm_defaultSenderId"));
                                                   Log.i("NimbleNexonToy", "gcmInit gcm_defaultSenderId:" + getResString("gcm_defaultSenderId"));
                                                   npAccount.getPushPolicy(npPushPolicyListener);

                                                   onGetUserInfo(userInfoResult, ADID, countryCode);
                                               } else {
                                                   Log.i("NimbleNexonToy", "getuserinfo failure");
                                                   onLoginFailure(nxToyResult.errorText, nxToyResult.errorDetail, nxToyResult.errorCode);
                                               }
                                               crashlyticsLog("nimble_nexon getUserInfo onResult end");
                                           }
                                        }
                                );

                            }
                        });
                        crashlyticsLog("nimble_nexon loadLocatedCountry onResult end");
                    }
                });
                crashlyticsLog("nimble_nexon getAdvertisingId onResult end");
            }
        });
        crashlyticsLog("nimble_nexon getUserinfo end");

    }

    /**
     * The last step of the login chain. Only an NGSM token with the SUCCESS code completes the
     * login through onLoginSuccess. Any other code is passed to the login callback as a failure,
     * even though the user info was fetched.
     */
    private void onGetUserInfo(final NXToyUserInfoResult userInfoResult, final String adId, final String countryCode) {
        crashlyticsLog("nimble_nexon getNgsmToken start");
        Log.i("NimbleNexonToy", "getNgsmToken.");
        getNPAccount().getNgsmToken(getNgsmTokenResult -> mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getNgsmTokenResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String ngsmToken = getNgsmTokenResult.result.ngsmToken;
                    Log.i("NimbleNexonToy", "getNgsmToken:" + ngsmToken);

                    // 현재는 성공 일때만 로그인 성공으로 처리
                    onLoginSuccess(userInfoResult, adId, countryCode, ngsmToken);
                    return;
                }
                else{
                    Log.i("NimbleNexonToy", "getNgsmToken failed");
                    onLoginFailure(getNgsmTokenResult.errorText, getNgsmTokenResult.errorDetail, getNgsmTokenResult.errorCode);
                }
            }
        }));
        crashlyticsLog("nimble_nexon getNgsmToken end");
    }

    /**
     * Builds the login JSON by joining strings. For npToken "t", npaCode "c", ngsmToken "g",
     * npsnString "42", countryCode "KR", ADID "" and memType 3, the result is
     * {"npToken":"t","npaCode":"c","ngsmToken":"g","npsnString":"42","countryCode":"KR","ADID":"","memType":3}.
     * Every value except memType is quoted.
     */
    private void onLoginSuccess(NXToyUserInfoResult userInfoResult, String adId, String countryCode, String ngsmToken) {
        crashlyticsLog("nimble_nexon onLoginSuccess start");
        Log.i("NimbleNexonToy", "onLoginSuccess.");

        NXToyUserInfoResult userInfo = userInfoResult;

        String authToken = userInfo.result.npToken;
        String npaCode = userInfo.result.npaCode;
        String npsnString = userInfo.result.npsnString;


        String jsonstr = "{\"npToken\":\"" + authToken + "\"";
        jsonstr += ",\"npaCode\":\"" + npaCode + "\"";
        jsonstr += ",\"ngsmToken\":\"" + ngsmToken + "\"";
        jsonstr += ",\"npsnString\":\"" + npsnString + "\"";
        jsonstr += ",\"countryCode\":\"" + countryCode + "\"";
        jsonstr += ",\"ADID\":\"" + adId + "\"";

        int loginType = userInfo.result.npsnUserInfo.memType;
        jsonstr += ",\"memType\":" + loginType;
        jsonstr +="}";

        Log.i("NimbleNexonToy", "onLoginSuccess:" + jsonstr);

        // The ad wrapper gets npsnString as its user id before the game's callback runs.
        mNxAdsWrapper.setUserID(npsnString);

        // The success shape is (json, null, "0"). The null check means that when no callback is
        // stored, a finished chain reports nothing.
        if(m_loginCallback != null) {
            crashlyticsLog("nimble_nexon onLoginSuccess callback start");
            m_loginCallback.callback(jsonstr, null, String.valueOf(0));
            crashlyticsLog("nimble_nexon onLoginSuccess callback end");
            // 1회성 콜백이기 때문에 모든 정보를 콜백하고 나서는 켑쳐한 콜백은 사용 안하도록 null 을 해준다.
            m_loginCallback = null;
        }

        crashlyticsLog("nimble_nexon onLoginSuccess end");
    }

    /**
     * The failure shape is (null, errorText, code as a string). For example, code -9 arrives as
     * "-9". After this the stored callback is cleared, so a later step in the same chain cannot
     * report again.
     */
    private void onLoginFailure(String errorText, String errorDetail, int errorCode) {
        crashlyticsLog("nimble_nexon onLoginFailure start");
        Log.i("NimbleNexonToy", "onLoginFailure errorCode: " + errorCode);
        Log.i("NimbleNexonToy", "errorText: " + errorText);
        Log.i("NimbleNexonToy", "errorDetail: " + errorDetail);

        if(m_loginCallback != null) {
            crashlyticsLog("nimble_nexon onLoginFailure callback start");
            m_loginCallback.callback(null, errorText, String.valueOf(errorCode));
            crashlyticsLog("nimble_nexon onLoginFailure callback end");
            // 1회성 콜백이기 때문에 모든 정보를 콜백하고 나서는 켑쳐한 콜백은 사용 안하도록 null 을 해준다.
            m_loginCallback = null;
        }

        crashlyticsLog("nimble_nexon onLoginFailure end");
    }

    /**
     * Reads "url", an optional "title" and optional "headers" from the JSON. The callback is only
     * called when the web view closes, and then with success and the original jsonData. If the
     * JSON cannot be parsed, the exception is only printed, so no web view opens and no callback
     * comes.
     */
    private void ShowWeb(final String jsonData, final INimbleNexonToy.RequestCallback callback) {
        if(mActivity != null){
            try {
                NXPWebInfo webInfo = new NXPWebInfo();
                JSONObject jo = new JSONObject(jsonData);
                Map<String, Object> notifyData = Utility.convertJSONObjectToMap(jo);
                webInfo.setUrl((String) notifyData.get("url"));

                boolean titlebar = false;

                // An empty title counts as no title. {"url":"u","title":""} opens without a title
                // bar, and {"url":"u","title":"News"} opens with one.
                if (notifyData.containsKey("title")) {
                    String title = (String) notifyData.get("title");
                    if(!title.equals("")){
                        webInfo.setTitle(title);
                        titlebar = true;
                    }
                }

                webInfo.setTitleBar(titlebar);

                if (notifyData.containsKey("headers")) {
                    // The headers are read with jo.getJSONObject, so a "headers" value that is not
                    // an object throws. The catch then stops the whole web call. Each header value
                    // is cast to String.
                    Map<String, Object> headers = Utility.convertJSONObjectToMap(jo.getJSONObject("headers"));
                    if (headers != null && !headers.isEmpty()) {

                        Map<String, String> temp = new HashMap<String, String>();

                        for (Map.Entry<String,Object> entry : headers.entrySet()) {
                            temp.put(entry.getKey(), (String)entry.getValue());
                        }

                        webInfo.setHeaders(temp);
                    }
                }

                webInfo.setEventWeb(true);

                npAccount.showWeb(mActivity, webInfo, new NPCloseListener() {
                    @Override
                    public void onClose(NXToyCloseResult nxToyCloseResult) {
                        onNotifySdkSuccess("NotifySdkShowWeb", jsonData, callback);
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs an integer "group" and a "gameVersion" string. The plate is shown with no callback,
     * and a parse error is only printed.
     */
    private void ShowBasePlate(String jsonData){
        if(mActivity != null){
            try{
                JSONObject jo = new JSONObject(jsonData);
                int usingGroup = jo.getInt("group");
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("gameVersion", jo.getString("gameVersion"));
                npAccount.showPlate(mActivity, usingGroup, data);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs an integer "group". A failure, a click and a dismiss each call the callback, so it can
     * be reached more than once if the SDK reports several of these events for one banner.
     */
    private void ShowBanner(final String jsonData, final RequestCallback callback) {
        if(mActivity != null){
            try{
                JSONObject jo = new JSONObject(jsonData);
                int group = jo.getInt("group");

                Log.i("NimbleNexonToy", "notifySdk(ShowBanner) :" + jsonData);
                Log.i("NimbleNexonToy", "notifySdk(ShowBanner) :" + group);

                npAccount.showBanner(mActivity, group, new NPBannerListener() {
                    @Override
                    public void onFailed(NXToyResult nxToyResult) {
                        Log.i("NimbleNexonToy", "notifySdk(ShowBanner) onFailed");
                        onNotifySdkFailure("NotifySdkShowBanner", nxToyResult.errorText, nxToyResult.errorDetail, nxToyResult.errorCode, callback);
                    }

                    @Override
                    public void onBannerClick(Activity activity, String s) {
                        Log.i("NimbleNexonToy", "notifySdk(ShowBanner) onBannerClick");

                        if(s == null || s.isEmpty()) {
                            onNotifySdkSuccess("NotifySdkShowBanner", null, callback);
                        }
                        else {
                            // The click data is wrapped as a meta field. A click with s "abc"
                            // reports {"meta":"abc"}, and a click with a null or empty string
                            // reports success with null data.
                            String jsonstr = "{\"meta\":\"" + s + "\"";
                            jsonstr += "}";

                            onNotifySdkSuccess("NotifySdkShowBanner", jsonstr, callback);
                        }
                    }

                    @Override
                    public void onDismissBanner() {
                        Log.i("NimbleNexonToy", "notifySdk(ShowBanner) onDismissBanner");
                        onNotifySdkSuccess("NotifySdkShowBanner", null, callback);
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Works in two steps. getPromotion loads the placement from "placementid", and only code 0
     * goes on to showPromotion on the UI thread. PROMOTION_DATA_EMPTY and all other load errors
     * report the same failure.
     */
    private void ShowPromotionalBanner(final String jsonData, final RequestCallback callback){
        if(mActivity != null) {
            try {
                JSONObject jo = new JSONObject(jsonData);
                mCurPlacementId = jo.getString("placementid");

                Log.i("NimbleNexonToy", "notifySdk(ShowPromotionalBanner) :" + jsonData);
                Log.i("NimbleNexonToy", "notifySdk(ShowPromotionalBanner) :" + mCurPlacementId);

                npAccount.getPromotion(mActivity, mCurPlacementId, new NPListener() {
                    @Override
                    public void onResult(final NXToyResult nxToyResult) {
                        Log.i("NimbleNexonToy", "GetPromotionalBanner onResult:" + nxToyResult.errorCode);

                        if (nxToyResult.errorCode == 0) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The promotion listener gets one result per event and tells
                                    // them apart by requestTag. Any non-zero code is reported as a
                                    // failure. Otherwise each branch reports success: with
                                    // {"meta":...} data for a meta click, and with null data for a
                                    // close or any other tag.
                                    npAccount.showPromotion(mActivity, mCurPlacementId, new NPListener() {
                                        @Override
                                        public void onResult(final NXToyResult nxToyResult2) {
                                            Log.i("NimbleNexonToy", "ShowPromotionalBanner onResult:" + nxToyResult2.errorCode);

                                            if (nxToyResult2.errorCode != 0) {
                                                onNotifySdkFailure("NotifySdkShowPromotionalBanner", nxToyResult2.errorText, nxToyResult2.errorDetail, nxToyResult2.errorCode, callback);
                                                return;
                                            } else {
                                                // 팝업창에서 배너 클릭 메타
                                                if (nxToyResult2.requestTag == NXToyRequestTag.PromotionMeta.getValue()) {
                                                    NXToyPromotionShowContentClickResult result = (NXToyPromotionShowContentClickResult) nxToyResult2;
                                                    String meta = result.result.meta;

                                                    if (meta == null || meta.isEmpty()) {
                                                        onNotifySdkSuccess("NotifySdkShowPromotionalBanner", null, callback);
                                                        return;
                                                    } else {
                                                        String jsonstr = "{\"meta\":\"" + meta + "\"";
                                                        jsonstr += "}";

                                                        onNotifySdkSuccess("NotifySdkShowPromotionalBanner", jsonstr, callback);
                                                        return;
                                                    }
                                                } else if (nxToyResult2.requestTag == NXToyRequestTag.PromotionPid.getValue()) {
                                                    // A pid click only reports meta data when both pid
                                                    // and meta are non-empty. If either is missing, the
                                                    // callback gets success with null data.
                                                    NXToyPromotionShowContentClickResult result = (NXToyPromotionShowContentClickResult) nxToyResult2;
                                                    String pid = result.result.pid;
                                                    String meta = result.result.meta;

                                                    if (pid == null || pid.isEmpty()) {
                                                        onNotifySdkSuccess("NotifySdkShowPromotionalBanner", null, callback);
                                                        return;
                                                    } else {
                                                        if (meta == null || meta.isEmpty()) {
                                                            onNotifySdkSuccess("NotifySdkShowPromotionalBanner", null, callback);
                                                            return;
                                                        } else {
                                                            String jsonstr = "{\"meta\":\"" + meta + "\"";
                                                            jsonstr += "}";

                                                            onNotifySdkSuccess("NotifySdkShowPromotionalBanner", jsonstr, callback);
                                                            return;
                                                        }
                                                    }
                                                } else if (nxToyResult2.requestTag == NXToyRequestTag.ShowPromotion.getValue()) {
                                                    Log.i("NimbleNexonToy", "ShowPromotionalBanner onclose");
                                                    onNotifySdkSuccess("NotifySdkShowPromotionalBanner", null, callback);
                                                    return;
                                                } else {
                                                    Log.i("NimbleNexonToy", "ShowPromotionalBanner do nothing");
                                                    onNotifySdkSuccess("NotifySdkShowPromotionalBanner", null, callback);
                                                    return;
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        } else if (nxToyResult.errorCode == NXToyErrorCode.PROMOTION_DATA_EMPTY.getCode()) {
                            onNotifySdkFailure("NotifySdkShowPromotionalBanner", nxToyResult.errorText, nxToyResult.errorDetail, nxToyResult.errorCode, callback);
                            return;
                        } else {
                            onNotifySdkFailure("NotifySdkShowPromotionalBanner", nxToyResult.errorText, nxToyResult.errorDetail, nxToyResult.errorCode, callback);
                            return;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void ShowToday(){
        if(mActivity != null){
            try{
                Log.i("NimbleNexonToy", "notifySdk(ShowToday)");
                // The second argument is always 0. There is no callback, and exceptions are only
                // printed.
                npAccount.showToday(mActivity, 0);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Only onExit reaches the callback. Clicks, failures and dismissals only log, so if the ending
     * banner fails the caller gets no answer. There is no mActivity check here, unlike most
     * helpers.
     */
    private void ShowEndingBanner(final RequestCallback callback){
        Log.i("NimbleNexonToy", "ShowEndingBanner start");
        npAccount.showEndingBanner(mActivity, new NPEndingBannerListener() {
            @Override
            public void onBannerClick(Activity activity, String s) {
                Log.i("NimbleNexonToy", "ShowEndingBanner onBannerClick");
            }

            @Override
            public void onFailed(NXToyResult nxToyResult) {
                Log.i("NimbleNexonToy", "ShowEndingBanner onFailed");
            }

            @Override
            public void onDismissBanner() {
                Log.i("NimbleNexonToy", "ShowEndingBanner onDismissBanner");
            }

            @Override
            public void onExit(Activity activity) {
                Log.i("NimbleNexonToy", "ShowEndingBanner onExit");
                onNotifySdkSuccess("NotifySdkShowEndingBanner", null, callback);
                return;
            }
        });
        Log.i("NimbleNexonToy", "ShowEndingBanner end");
    }

    private void ShowCommunity(){
        // Uses the three logging-only listener fields, so nothing from the community screen
        // reaches a caller.
        getNPAccount().showCommunity(mActivity, npShowCommunityListener, npShowCommunityCloseListener, npShowCommunityFailedListener);
    }

    /**
     * Only "eventName" is read. The SDK always gets an empty parameter map, so any other fields in
     * the JSON are dropped.
     */
    private void TrackingEvent(final String jsonData) {
        if(mActivity != null){
            try{
                JSONObject jo = new JSONObject(jsonData);
                String eventName = jo.getString("eventName");

                Log.i("NimbleNexonToy", "notifySdk(TrackingEvent) :" + jsonData);
                Log.i("NimbleNexonToy", "notifySdk(TrackingEvent) :" + eventName);
                HashMap<String, Object> mData = new HashMap<String, Object>();
                getNPAccount().trackingEvent(eventName, mData);

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * For {"itemId":"gem","price":"4.99","currency":"USD","receiptId":"r1"},
     * trackingEvent("PURCHASE", ...) gets value 4.99, currency "USD", itemid "gem" and stampid
     * "r1". A price that does not parse as a double throws NumberFormatException and nothing is
     * sent. The log string is built alongside only for logging.
     */
    private void TrackingPurchase(final String jsonData) {
        if(mActivity != null){
            try{
                JSONObject jo = new JSONObject(jsonData);
                String itemId = jo.getString("itemId");
                String priceString = jo.getString("price");
                double value = Double.valueOf(priceString).doubleValue();
                String currency = jo.getString("currency");
                String stampid = jo.getString("receiptId");

                Log.i("NimbleNexonToy", "TrackingPurchase:" + jsonData);

                Map<String, Object> trackEventInfo = new HashMap<String, Object>();
                trackEventInfo.put("value", value);
                String log = "key: value\nvalue: " + value;
                trackEventInfo.put("currency", currency);
                log += "\nkey: currency\nvalue: " + currency;
                trackEventInfo.put("itemid", itemId);
                log += "\nkey: itemid\nvalue: " + itemId;
                trackEventInfo.put("stampid", stampid);
                log += "\nkey: stampid\nvalue: " + stampid;

                Log.i("NimbleNexonToy", "TrackingPurchase:" + log);
                getNPAccount().trackingEvent("PURCHASE", trackEventInfo);

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The attribution event is taken from "eventToken", even though the local variable is called
     * eventName.
     */
    private void AdjustTrackingEvent(final String jsonData) {
        if(mActivity != null){
            try{
                JSONObject jo = new JSONObject(jsonData);
                String eventName = jo.getString("eventToken");

                Log.i("NimbleNexonToy", "notifySdk(AdjustTrackingEvent) :" + jsonData);
                Log.i("NimbleNexonToy", "notifySdk(AdjustTrackingEvent) :" + eventName);
                mAdjustWrapper.trackingEvent(eventName);

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs "eventToken", "price" and "currency". A price of "2.50" is sent as 2.5 together with
     * the currency string. A parse failure is only printed and nothing is tracked.
     */
    private void AdjustTrackingPurchase(final String jsonData) {
        if(mActivity != null){
            try{
                JSONObject jo = new JSONObject(jsonData);
                String eventToken = jo.getString("eventToken");
                String priceString = jo.getString("price");
                double price = Double.valueOf(priceString).doubleValue();
                String currency = jo.getString("currency");

                Log.i("NimbleNexonToy", "notifySdk(AdjustTrackingPurchase) :" + jsonData);
                mAdjustWrapper.trackingPurchase(eventToken, price, currency);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Only "funnelName" is read and sent. There is no callback.
     */
    private void SendFunnel(final String jsonData) {
        if(mActivity != null){
            try{
                JSONObject jo = new JSONObject(jsonData);
                String funnelName = jo.getString("funnelName");

                Log.i("NimbleNexonToy", "notifySdk(SendFunnel) :" + jsonData);
                Log.i("NimbleNexonToy", "notifySdk(SendFunnel) :" + funnelName);
                getNPAccount().sendFunnel(funnelName);

            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the event under "firebaseCustomName" with a null Bundle, so the event carries no
     * parameters of its own.
     */
    private void FirebaseCustomEvent(final String jsonData) {
        if(mActivity != null){
            try{
                JSONObject jo = new JSONObject(jsonData);
                String firebaseCustomName = jo.getString("firebaseCustomName");

                Log.i("NimbleNexonToy", "notifySdk(FirebaseCustomEvent) :" + jsonData);
                Log.i("NimbleNexonToy", "notifySdk(FirebaseCustomEvent) :" + firebaseCustomName);

                Bundle params = null;

                mFirebaseAnalytics.logEvent(firebaseCustomName, params);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call sends a Bundle with a single key/value pair. For {"key":"server","value":"eu"},
     * the default parameter server="eu" is set.
     */
    private void SetFirebaseDefaultParameter(final String jsonData) {
        if(mActivity != null){
            try{
                JSONObject jo            = new JSONObject(jsonData);
                String key               = jo.getString("key");
                String value             = jo.getString("value");

                Log.i("NimbleNexonToy", "notifySdk(SetFirebaseDefaultParameter) :" + jsonData);
                Log.i("NimbleNexonToy", "notifySdk(SetFirebaseDefaultParameter) :" + key + ",value: " + value);

                Bundle params = new Bundle();

                params.putString(key, value);

                mFirebaseAnalytics.setDefaultEventParameters(params);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private void RequestStoreReview() {
        Log.i("NimbleNexonToy", "requestStoreReview");
        // There is no mActivity check and no callback. The store review request is passed on with
        // whatever mActivity holds.
        getNPAccount().requestStoreReview(mActivity);
    }

    /**
     * For {"itemId":"gem","price":"10","currency":"coin"}, the spend_virtual_currency event gets
     * item_name "gem", virtual_currency_name "coin" and value 10.0.
     */
    private void FirebaseLogEvent(final String jsonData) {
        if(mActivity != null){
            try{
                JSONObject jo         = new JSONObject(jsonData);
                String itemId            = jo.getString("itemId");
                String priceString       = jo.getString("price");
                double value             = Double.valueOf(priceString).doubleValue();
                String currency          = jo.getString("currency");

                Log.i("NimbleNexonToy", "notifySdk(FirebaseLogEvent) :" + jsonData);

                Bundle params = new Bundle();
                params.putString("item_name", itemId);
                params.putString("virtual_currency_name", currency);
                params.putDouble("value", value);

                mFirebaseAnalytics.logEvent("spend_virtual_currency", params);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private void UnregisterNexonMembership(final RequestCallback callback) {
        // Only the SUCCESS code counts as success. Any other code reaches the callback as failure
        // JSON built by onNotifySdkFailure.
        getNPAccount().unregisterNexonMembership(mActivity, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    onNotifySdkSuccess("NotifySdkUnregisterNexonMembership", null, callback);
                }
                else {
                    onNotifySdkFailure("NotifySdkUnregisterNexonMembership", nxToyResult.errorText, nxToyResult.errorDetail, nxToyResult.errorCode, callback);
                }
            }
        });
    }

    private void UnregisterService(final RequestCallback callback) {
        // Same rule as the membership unregister: SUCCESS becomes success with null data, and
        // anything else becomes a failure with the SDK's text, detail and code.
        getNPAccount().unregisterService(new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    onNotifySdkSuccess("NotifySdkUnregisterService", null, callback);
                }
                else {
                    onNotifySdkFailure("NotifySdkUnregisterService", nxToyResult.errorText, nxToyResult.errorDetail, nxToyResult.errorCode, callback);
                }
            }
        });
    }

    private void AccountLinkingAndSwitching(final RequestCallback callback) {
        if(mActivity != null){
            try{
                // The account menu can produce many results. Only results whose tag is one of the
                // listed login tags are reported to the caller.
                getNPAccount().showAccountMenu(mActivity, new NPListener() {
                    @Override
                    public void onResult(NXToyResult nxToyResult) {
                        int tag = nxToyResult.requestTag;

                        if (tag == NXToyRequestTag.LoginWithNX.getValue() || tag == NXToyRequestTag.LoginWithApple.getValue() ||
                                tag == NXToyRequestTag.LoginWithNXArena.getValue() || tag == NXToyRequestTag.LoginWithVKontakte.getValue() ||
                                tag == NXToyRequestTag.LoginWithGameCenter.getValue() || tag == NXToyRequestTag.LoginWithNXNet.getValue() ||
                                tag == NXToyRequestTag.LoginWithPlayPark.getValue() || tag == NXToyRequestTag.LoginWithMapleId.getValue() ||
                                tag == NXToyRequestTag.LoginWithNXOneId.getValue() || tag == NXToyRequestTag.LoginWithNaver.getValue() ||
                                tag == NXToyRequestTag.LoginWithTwitter.getValue() || tag == NXToyRequestTag.LoginWithEmail.getValue() ||
                                tag == NXToyRequestTag.LoginWithNaverChannel.getValue() || tag == NXToyRequestTag.LoginWithKakao.getValue() ||
                                tag == NXToyRequestTag.LoginWithGoogleSignIn.getValue() || tag == NXToyRequestTag.LoginWithFB.getValue() ||
                                tag == NXToyRequestTag.LoginWithGuest.getValue() || tag == NXToyRequestTag.Login.getValue() ||
                                tag == NXToyRequestTag.LoginWithNXJapan.getValue() || tag == NXToyRequestTag.LoginWithLine.getValue()) {

                            // Error results with a login tag are reported as failures. Success
                            // results with a login tag go on to the loginResultType check.
                            if (nxToyResult.errorCode != 0) {
                                onNotifySdkFailure("NotifySdkAccountLinkingAndSwitching", nxToyResult.errorText, nxToyResult.errorDetail, nxToyResult.errorCode, callback);
                                return;
                            }

                            NXToyLoginResult result = (NXToyLoginResult) nxToyResult;
                            // Type 2 reports {"type":"change"} and type 1 reports {"type":"link"}.
                            // Any other loginResultType returns without calling the callback.
                            if (result.result.loginResultType == 2) {
                                //change 성공
                                String jsonstr = "{\"type\":\"change\"";
                                jsonstr += "}";

                                onNotifySdkSuccess("NotifySdkAccountLinkingAndSwitching", jsonstr, callback);
                            } else if (result.result.loginResultType == 1) {
                                // 연동 성공
                                String jsonstr = "{\"type\":\"link\"";
                                jsonstr += "}";

                                onNotifySdkSuccess("NotifySdkAccountLinkingAndSwitching", jsonstr, callback);
                            }
                            return;
                        } else if (tag == NXToyRequestTag.UnregisterNexonMembership.getValue()) {
                            // unregister result is not reported to the caller
                            if (nxToyResult.errorCode != 0) {

                            } else {

                            }
                        } else {
                            // Results with any tag other than the login and unregister tags, user
                            // cancellation included, never reach the callback.
                            if (nxToyResult.errorCode == NXToyErrorCode.USER_CANCEL.getCode()) {
                                //유저 취소
                            } else {
                                //기타 에러
                            }
                        }
                    }
                });
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private void CheckMaintenance(final RequestCallback callback) {
        // Calls enterToy with its own listener, so it does not touch the login callback or the
        // login chain. It only checks whether entering succeeds.
        npAccount.enterToy(mActivity, new NPListener() {
            @Override
            public void onResult(final NXToyResult nxToyResult) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // An auth-crash error counts as success here, along with code 0. Only
                        // other codes are reported as failures with the SDK's error fields.
                        if (nxToyResult.errorCode == 0 || npAccount.isAuthCrashError(nxToyResult.errorCode)) {
                            Log.i("NimbleNexonToy", "NotifySdkCheckMaintenance success");
                            onNotifySdkSuccess("NotifySdkCheckMaintenance", null, callback);
                        } else {
                            Log.i("NimbleNexonToy", "NotifySdkCheckMaintenance error");
                            onNotifySdkFailure("NotifySdkCheckMaintenance", nxToyResult.errorText, nxToyResult.errorDetail, nxToyResult.errorCode, callback);
                        }

                    }
                });
            }
        });
    }

    /**
     * Builds a permission request with a visible prefix and the caution text from the
     * "request_permissions_caution_text" resource. The listener sends the requestCode, permissions
     * and grantResults back on the ".result" broadcast, and that broadcast is the only way results
     * get back.
     */
    private void RequestPermissions(int requestCode, String[] permissions) {
        if(mActivity != null){
            try{
                Log.i("NimbleNexonToy", "RequestPermissions");

                String cautionText = getResString("request_permissions_caution_text");
                NXPRequestPermissionInfo.Builder builder = new NXPRequestPermissionInfo.Builder().setVisiblePrefix(true).setCautionText(cautionText);
                for(String permission : permissions) {
                    builder.addPermission(permission);
                }

                NXPRequestPermissionInfo requestPermissionInfo = builder.build();

                getNPAccount().requestPermissions(mActivity, requestPermissionInfo, requestCode, new NPRuntimePermissionListener() {
                    @Override
                    public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                        Log.i("NimbleNexonToy", "sendBroadcast Global.NIMBLE_NOTIFICATION_REQUEST_PERMISSIONS_RESULT");
                        Bundle bundle = new Bundle();
                        bundle.putInt("requestCode", requestCode);
                        bundle.putStringArray("permissions", permissions);
                        bundle.putIntArray("grantResults", grantResults);
                        Utility.sendBroadcast("nimble.notification.request.permissions.result", bundle);
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private void IsLocalPushEnabled(final RequestCallback callback) {
        if(mActivity != null){
            try {
                Log.i("NimbleNexonToy", "notifySdk(CanLocalPush)");

                // The check asks the Android notification manager whether this app may post
                // notifications, not the account SDK.
                boolean isEnable = NotificationManagerCompat.from(mActivity).areNotificationsEnabled();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("enableLocalPush", isEnable);

                Log.i("NimbleNexonToy", "notifySdk(CanLocalPush): " + isEnable);
                // The answer is {"enableLocalPush":true} or {"enableLocalPush":false} in the
                // success data. Any exception is reported as a failure with code 1 and empty text
                // and detail.
                onNotifySdkSuccess("NotifySdkCanLocalPush", jsonObject.toString(), callback);
            } catch (Exception e) {
                e.printStackTrace();
                onNotifySdkFailure("NotifySdkCanLocalPush", "", "", 1, callback);
            }
        }
    }

    /**
     * Expects a "time" object (year, month, day, hour, minute, sec) and a "data" object (pushType,
     * notificationID, title, message). The time values go to setTime unchanged. Every notification
     * is tagged with local_push meta, so a tap on it can be told apart from a remote push.
     */
    private void LocalPush(final String jsonData) {
        if(mActivity != null) {
            try {
                Log.i("NimbleNexonToy", "notifySdk(LocalPush) :" + jsonData);

                JSONObject jsonObject = new JSONObject(jsonData);
                JSONObject time = jsonObject.getJSONObject("time");
                int year = time.getInt("year");
                int month = time.getInt("month");
                int day = time.getInt("day");
                int hour = time.getInt("hour");
                int minute = time.getInt("minute");
                int second = time.getInt("sec");

                JSONObject data = jsonObject.getJSONObject("data");
                int pushType = data.getInt("pushType");
                int notificationID = data.getInt("notificationID");
                String title = data.getString("title");
                String message = data.getString("message");

                // The notificationID is what CancelLocalPushByIDs takes later to cancel this
                // notification.
                NPNotificationData npNotificationData = new NPNotificationDataBuilder(notificationID)
                        .setTitle(title)
                        .setMessage(message)
                        .setPushType(pushType)
                        .setTime(year, month, day, hour, minute, second)
                        .setMeta("{\"push_type\":\"local_push\"}")
                        .build();

                getNPAccount().dispatchLocalPush(mActivity, npNotificationData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void CancelAllLocalPush() {
        if(mActivity != null) {
            try {
                Log.i("NimbleNexonToy", "notifySdk(CancelAllLocalPush)");
                getNPAccount().cancelAllLocalPush(mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void CancelLocalPushByIDs(final String jsonData) {
        if(mActivity != null) {
            try {
                Log.i("NimbleNexonToy", "notifySdk(CancelLocalPushByIDs) :" + jsonData);

                JSONObject jsonObject = new JSONObject(jsonData);
                JSONArray jsonArray = jsonObject.getJSONArray("notificationIDs");

                // {"notificationIDs":[3,7]} becomes int[]{3,7}, and an empty array gives an empty
                // int[] that is still passed to the SDK. A non-integer entry throws and nothing is
                // cancelled.
                int[] notificationIDs = new int[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {
                    notificationIDs[i] = jsonArray.getInt(i);
                }

                getNPAccount().cancelLocalPush(mActivity, notificationIDs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike most helpers there is no mActivity check, so a Crashlytics log works even before an
     * activity exists. The "log" value goes through crashlyticsLog.
     */
    private void CrashlyticsJsonLog(final String jsonData) {
        try {
            Log.i("NimbleNexonToy", "notifySdk(CrashlyticsJsonLog) :" + jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);
            String log = jsonObject.getString("log");

            crashlyticsLog(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used throughout this class as a breadcrumb trail. Exceptions are caught and printed, so a
     * Crashlytics failure cannot break the login, billing or notify flows that call it.
     */
    @Override
    public void crashlyticsLog(String log) {
        try {
            FirebaseCrashlytics.getInstance().log(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void CrashlyticsSetCustomValue(final String jsonData) {
        if(mActivity != null) {
            try {
                Log.i("NimbleNexonToy", "notifySdk(CrashlyticsSetCustomValue) :" + jsonData);

                JSONObject jsonObject = new JSONObject(jsonData);
                String key = jsonObject.getString("key");
                String value = jsonObject.getString("value");

                // Sets a Crashlytics string key from "key" and "value". Calling it again with the
                // same key replaces the earlier value.
                FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void CrashlyticsSetUserId(final String jsonData) {
        if(mActivity != null) {
            try {
                Log.i("NimbleNexonToy", "notifySdk(CrashlyticsSetUserId) :" + jsonData);

                JSONObject jsonObject = new JSONObject(jsonData);
                String userId = jsonObject.getString("userId");

                // Sets the Crashlytics user id from "userId". There is no callback, and parse
                // errors are only printed.
                FirebaseCrashlytics.getInstance().setUserId(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void CrashlyticsDidCrashOnPreviousExecution(final RequestCallback callback) {
        if(mActivity != null){
            try {
                Log.i("NimbleNexonToy", "notifySdk(CrashlyticsDidCrashOnPreviousExecution)");

                // The answer is {"didCrash":true} or {"didCrash":false} in the success data. An
                // exception is only printed, so the caller gets no callback in that case.
                boolean didCrash = FirebaseCrashlytics.getInstance().didCrashOnPreviousExecution();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("didCrash", didCrash);

                Log.i("NimbleNexonToy", "notifySdk(CrashlyticsDidCrashOnPreviousExecution): " + didCrash);
                onNotifySdkSuccess("NotifySdkCrashlyticsDidCrashOnPreviousExecution", jsonObject.toString(), callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The success shape is (jsonData, notifySdkType, "0"): the type is in the second position,
     * where the login callbacks put the error text. jsonData may be null. A null callback is
     * skipped silently.
     */
    private void onNotifySdkSuccess(String notifySdkType, String jsonData, RequestCallback callback) {
        crashlyticsLog("nimble_nexon onNotifySdkSuccess start: " + notifySdkType);
        Log.i("NimbleNexonToy", "onNotifySDKSuccess.");
        if(jsonData != null) {
            Log.i("NimbleNexonToy", "onNotifySDKSuccess:" + jsonData);
            crashlyticsLog("nimble_nexon onNotifySdkSuccess json: " + jsonData);
        }

        if(callback != null) {
            crashlyticsLog("nimble_nexon onNotifySdkSuccess callback start: " + notifySdkType + " " + jsonData);
            callback.callback(jsonData, notifySdkType, String.valueOf(0));
            crashlyticsLog("nimble_nexon onNotifySdkSuccess callback end: " + notifySdkType + " " + jsonData);
        }

        crashlyticsLog("nimble_nexon onNotifySdkSuccess end: " + notifySdkType + " " + jsonData);
    }

    /**
     * For type "T", code 5, text "a" and detail "b", the callback gets
     * ({"errorCode":"5","errorText":"a","errorDetail":"b"}, "T", "5"). The code is quoted in the
     * JSON but also passed as the third argument.
     */
    private void onNotifySdkFailure(String notifySdkType, String errorText, String errorDetail, int errorCode, RequestCallback callback) {
        crashlyticsLog("nimble_nexon onNotifySdkFailure start: " + notifySdkType + " " + errorCode);
        Log.i("NimbleNexonToy", "onNotifySDKFailure errorCode: " + errorCode);
        Log.i("NimbleNexonToy", "notifySdkType: " + notifySdkType);
        Log.i("NimbleNexonToy", "errorText: " + errorText);
        Log.i("NimbleNexonToy", "errorDetail: " + errorDetail);

        String jsonstr = "{\"errorCode\":\"" + errorCode + "\"";
        jsonstr += ",\"errorText\":\"" + errorText + "\"";
        jsonstr += ",\"errorDetail\":\"" + errorDetail + "\"";
        jsonstr += "}";

        if(callback != null) {
            crashlyticsLog("nimble_nexon onNotifySdkFailure callback start: " + notifySdkType + " " + errorCode);
            callback.callback(jsonstr, notifySdkType, String.valueOf(errorCode));
            crashlyticsLog("nimble_nexon onNotifySdkFailure callback end: " + notifySdkType + " " + errorCode);
        }

        crashlyticsLog("nimble_nexon onNotifySdkFailure end: " + notifySdkType + " " + errorCode);
    }

    /**
     * Sets a fresh NPOptions with only the NGSM flag and passes it to the instance from
     * getNPAccount, not the cached field.
     */
    private void setOptionsNgsm(boolean isUseNgsm) {
        crashlyticsLog("nimble_nexon setOptionsNgsm start");
        NPAccount npAccount = getNPAccount();
        NPOptions options = new NPOptions();
        options.setNgsmEnabled(isUseNgsm);
        npAccount.setOptions(options);
        crashlyticsLog("nimble_nexon setOptionsNgsm end");
    }

    /**
     * Only the KO_KR and JA_JP resource values change the SDK locale. Any other value leaves it as
     * it was. A missing "Language" resource makes getResString throw.
     */
    private void setLanguage() {
        crashlyticsLog("nimble_nexon setLanguage start");
        String language = getResString("Language");
        if(language.equals("KO_KR")) {
            npAccount.setLocale(NXPLocale.LOCALE.KO_KR);
        }
        else if(language.equals("JA_JP")) {
            npAccount.setLocale(NXPLocale.LOCALE.JA_JP);
        }
        crashlyticsLog("nimble_nexon setLanguage end");
    }

    /**
     * The package name comes from the current activity and the resources from the application
     * context. getIdentifier returns 0 for a name that does not exist, and getString(0) then
     * throws Resources.NotFoundException.
     */
    private String getResString(String stringName) {
        String packagename = ApplicationEnvironment.getCurrentActivity().getPackageName();

        Resources resources = ApplicationEnvironment.getComponent().getApplicationContext().getResources();
        int resourceId = resources.getIdentifier(stringName, "string", packagename);

        return resources.getString(resourceId);
    }

    /**
     * Builds the login type list once: if the list already has entries the method returns early.
     * Otherwise it adds five types and passes them to the SDK in a new NPOptions.
     */
    private void conditionalInitOptionsLoginType() {
        crashlyticsLog("nimble_nexon conditionalInitOptionsLoginType start");
        if (mLoginTypeList.size() > 0) {
            crashlyticsLog("nimble_nexon conditionalInitOptionsLoginType end");
            return;
        }
        mLoginTypeList.add(NPAccount.LoginTypeGoogle);
        mLoginTypeList.add(NPAccount.LoginTypeFaceBook);
        mLoginTypeList.add(NPAccount.LoginTypeNaver);
        mLoginTypeList.add(NPAccount.LoginTypeApple);
        mLoginTypeList.add(NPAccount.LoginTypeGuest);

        NPOptions npOptions = new NPOptions();
        npOptions.setLoginTypeList(mLoginTypeList);
        getNPAccount().setOptions(npOptions);
        crashlyticsLog("nimble_nexon conditionalInitOptionsLoginType end");
    }

    /**
     * commit writes synchronously and blocks until the value is stored. MODE_PRIVATE keeps the
     * preferences file private to this app.
     */
    private void SavePerferences(String key, String value) {
        crashlyticsLog("nimble_nexon SavePerferences start");
        Log.i("NimbleNexonToy", "SavePerferences");
        SharedPreferences prefs = mActivity.getSharedPreferences("NIMBLE_NEXON_SHARED_PREFERCENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
        crashlyticsLog("nimble_nexon SavePerferences end");
    }

    /**
     * The remote push extra is checked first and the local push extra second. The result is null
     * when the intent has neither.
     */
    private Bundle GetPushBundle() {
        crashlyticsLog("nimble_nexon GetPushBundle start");
        Bundle bundle = mActivity.getIntent().getBundleExtra("toy_push_click_event_extra");
        if (bundle == null) {
            bundle = mActivity.getIntent().getBundleExtra("toy_local_push_click_event_extra");
        }
        crashlyticsLog("nimble_nexon GetPushBundle end");
        return bundle;
    }

    /**
     * Answers synchronously, unlike notifySDK. Only "CallSDKGetCommonField" is handled, and any
     * other type returns an empty string.
     */
    @Override
    public String callSDK(String typeData, String jsonData) {
        Log.i("NimbleNexonToy", "callSDK:" + typeData);
        Log.i("NimbleNexonToy", "callSDK:" + jsonData);
        String result = "";
        if("CallSDKGetCommonField".equals(typeData)) {
            result = getCommonField(jsonData);
        }
        else {
            Log.i("NimbleNexonToy", "callSDK wrong type");
        }
        return result;
    }

    /**
     * For {"key":"k"} where the SDK holds "v" for that key, the result is {"value":"v"}. When the
     * SDK returns null, JSONObject.put removes the key and the result is {}. A parse error returns
     * an empty string.
     */
    private String getCommonField(final String jsonData) {
        try {
            Log.i("NimbleNexonToy", "getCommonField :" + jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);
            String key = jsonObject.getString("key");
            String outputValue = getNPAccount().getCommonField(key);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("value", outputValue);

            Log.i("NimbleNexonToy", "getCommonField result:" + outputValue);
            return jsonObject2.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
