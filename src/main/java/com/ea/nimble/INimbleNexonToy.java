/*
 * Declares the Nexon Toy bridge: string keys, value holders for products and transactions, and
 * billing, login, logout, notify and generic SDK calls. Billing methods report through one of
 * three callback interfaces, each with onSucceed and onFailed. login, logout and notifySDK report
 * through RequestCallback as three strings. callSDK and crashlyticsLog are the only calls that
 * take no callback, and callSDK hands back its answer directly as a String.
 */
package com.ea.nimble;

import java.util.List;

import org.json.JSONObject;

public interface INimbleNexonToy {

    /**
     * Interface fields are implicitly public static final, so these are compile-time constants;
     * each value repeats its own name except this first one, whose value is the lower-case form.
     */
    public final String TOY_PUSH_CLICK_EVENT_EXTRA = "toy_push_click_event_extra";
    public final String RECEIVED_LOCAL_NOTIFICATION = "RECEIVED_LOCAL_NOTIFICATION";
    public final String NotifySdkSendFunnel = "NotifySdkSendFunnel";
    public final String NotifySdkTrackingEvent = "NotifySdkTrackingEvent";
    public final String NotifySdkTrackingPurchase = "NotifySdkTrackingPurchase";
    public final String NotifySdkLocalPush = "NotifySdkLocalPush";
    public final String NotifySdkCanLocalPush = "NotifySdkCanLocalPush";
    public final String NotifySdkCancelLocalPushByIDs = "NotifySdkCancelLocalPushByIDs";
    public final String NotifySdkCancelAllLocalPush = "NotifySdkCancelAllLocalPush";
    public final String NotifySdkFirebaseCustomEvent = "NotifySdkFirebaseCustomEvent";
    public final String NotifySdkFirebaseLogEvent = "NotifySdkFirebaseLogEvent";
    public final String NotifySdkSetFirebaseDefaultParameter = "NotifySdkSetFirebaseDefaultParameter";
    public final String NotifySdkCheckMaintenance = "NotifySdkCheckMaintenance";
    public final String NotifySdkCheckServerMaintenance = "NotifySdkCheckServerMaintenance";
    public final String NotifySdkShowWeb = "NotifySdkShowWeb";
    public final String NotifySdkShowNotice = "NotifySdkShowNotice";
    public final String NotifySdkShowHelpCenter = "NotifySdkShowHelpCenter";
    public final String NotifySdkShowToday = "NotifySdkShowToday";
    public final String NotifySdkShowPlate = "NotifySdkShowPlate";
    public final String NotifySdkShowCommunity = "NotifySdkShowCommunity";
    public final String NotifySdkGetAdvertisingId = "NotifySdkGetAdvertisingId";
    public final String NotifySdkShowPromotionalBanner = "NotifySdkShowPromotionalBanner";
    public final String NotifySdkShowBanner = "NotifySdkShowBanner";
    public final String NotifySdkShowEndingBanner = "NotifySdkShowEndingBanner";
    public final String NotifySdkRequestPermission = "NotifySdkRequestPermission";
    public final String NotifySdkRequestStoreReview = "NotifySdkRequestStoreReview";
    public final String NotifySdkForceCloseAPP = "NotifySdkForceCloseAPP";

    /**
     * These Adjust keys have different values from NotifySdkTrackingEvent and
     * NotifySdkTrackingPurchase above, so the two pairs are distinct keys.
     */
    public final String NotifySdkAdjustTrackingEvent = "NotifySdkAdjustTrackingEvent";
    public final String NotifySdkAdjustTrackingPurchase = "NotifySdkAdjustTrackingPurchase";

    public final String NotifySdkCrashlyticsLog = "NotifySdkCrashlyticsLog";
    public final String NotifySdkCrashlyticsSetUserId = "NotifySdkCrashlyticsSetUserId";
    public final String NotifySdkCrashlyticsSetCustomValue = "NotifySdkCrashlyticsSetCustomValue";
    public final String NotifySdkCrashlyticsDidCrashOnPreviousExecution = "NotifySdkCrashlyticsDidCrashOnPreviousExecution";

    public final String NotifySdkIsEnableGamePlatform = "NotifySdkIsEnableGamePlatform";
    public final String NotifySdkConnectGamePlatform = "NotifySdkConnectGamePlatform";
    public final String NotifySdkDisconnectGamePlatform = "NotifySdkDisconnectGamePlatform";
    public final String NotifySdkLogoutGamePlatform = "NotifySdkLogoutGamePlatform";
    public final String NotifySdkAccountLinkingAndSwitching = "NotifySdkAccountLinkingAndSwitching";

    public final String NotifySdkUnregisterService = "NotifySdkUnregisterService";

    public final String NotifySdkUnregisterNexonMembership = "NotifySdkUnregisterNexonMembership";

    public final String CallSDKGetCommonField = "CallSDKGetCommonField";

    /**
     * Plain public-field holder with no logic; isValid is an int rather than a boolean, and
     * priceMicro is a long kept beside the display string localizedPrice.
     */
    public static class ProductInfo {
        public String productId;
        public String title;
        public String localizedPrice;
        public String description;
        public String currencyCode;
        public long priceMicro;
        public int isValid;
    }

    /**
     * Public-field holder for one transaction; billingPayment's success callback receives one,
     * billingRestore's receives a List of them.
     */
    public static class TransactionInfo {
        public String productId;
        public String stampToken;
        public String servicePayload;
    }

    /**
     * All three billing interfaces share the same failure signature: error text, error detail and
     * an int error code.
     */
    public interface BillingRequestProductsCallBack {
        void onSucceed(final List<ProductInfo> productInfoList);
        void onFailed(final String errorText, final String errorDetail, final int errorCode);
    }

    public interface BillingPaymentCallBack {
        void onSucceed(final TransactionInfo transactionInfo);
        void onFailed(final String errorText, final String errorDetail, final int errorCode);
    }

    public interface BillingRestoreCallBack {
        void onSucceed(final List<TransactionInfo> transactionInfoList);
        void onFailed(final String errorText, final String errorDetail, final int errorCode);
    }

    public void billingRequestProducts(final List<String> productIdsList, BillingRequestProductsCallBack onCallBack);

    /**
     * Takes the voucher as a String but the product and billing token as JSONObject, while
     * billingRestore takes only the voucher.
     */
    public void billingPayment(final String pPayVoucher, final JSONObject pProductJson, final JSONObject pBillingToken, BillingPaymentCallBack onCallBack);

    public void billingRestore(final String pPayVoucher, BillingRestoreCallBack onCallBack);

    /**
     * Synchronous call that takes and returns plain strings; pJson arrives as text, not as a
     * JSONObject as in billingPayment.
     */
    public String callSDK(final String pMethod, final String pJson);

    public void crashlyticsLog(final String pLog);

    public interface RequestCallback {
        /**
         * All three values are strings, including resultCode, so a handler compares codes as text.
         */
        public void callback(final String sdk, final String resultCode, final String result);
    }

    /**
     * The login type is an int as in INimbleGameSdk.login, but here the outcome goes to the
     * supplied RequestCallback.
     */
    public void login(final int pLoginType, RequestCallback onCallBack);

    public void logout(RequestCallback onCallBack);

    public void notifySDK(final String type, final String messageJson, RequestCallback onCallBack);

}
