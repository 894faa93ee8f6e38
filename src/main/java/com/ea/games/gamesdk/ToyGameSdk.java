/*
 * Bridges the game's plugin calls to the NexonToy component, which is looked up on each call; when
 * the lookup gives null, the inherited callback gets OnError with NOT_READY. A bridge answer with
 * code "0" is a success, and any other code gives OnFailed with the bridge's text. login sets
 * mAccount and logout clears it. The lifecycle calls keep mActivity current for openUrl.
 */
package com.ea.games.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ea.games.pushsdk.SdkCallback;
import com.ea.games.pushsdk.VoidParam;
import com.ea.nimble.INimbleNexonToy;
import com.ea.nimble.NexonToy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game SDK plugin that the asset GameSDK.properties names. The game's account and notify calls
 * go to the platform bridge (Nimble component "com.ea.nimble.NexonToy"); while it is not
 * registered, and for the payment calls that it does not take, they answer through the registered
 * callbacks with an error.
 */
public class ToyGameSdk extends GameSdkBase {
    private static final String LOG_TAG = "ToyGameSdk";
    public static final String NOT_READY = "The platform bridge (NexonToy) is not ready.";

    /**
     * The application context, used by openUrl when no activity is held.
     */
    private Context mContext;
    private Activity mActivity;
    private AccountInfo mAccount;

    @Override
    public String getName() {
        return "NexonToy";
    }

    /** The member logged in through this plugin, null before a login and after a logout. */
    @Override
    public AccountInfo getLoginAccount() {
        return mAccount;
    }

    @Override
    public void initApp(Context app) {
        mContext = app.getApplicationContext();
    }

    @Override
    public void onCreate(Activity mainAtv) {
        mActivity = mainAtv;
    }

    @Override
    public void onDestory(Activity mainAtv) {
        // The identity check keeps the current activity when an older one is destroyed after a
        // newer one has resumed.
        if (mActivity == mainAtv) {
            mActivity = null;
        }
    }

    @Override
    public void onPause(Activity mainAtv) {
    }

    @Override
    public void onResume(Activity mainAtv) {
        mActivity = mainAtv;
    }

    @Override
    public void init(Activity mainAtv, Context context, Bundle savedInstanceState) {
        mActivity = mainAtv;
        Log.i(LOG_TAG, "init");
        // Succeeds at once without contacting the bridge, so the bridge may still be missing on
        // later calls.
        if (mInitCB != null) {
            mInitCB.OnSucceed(new VoidParam());
        }
    }

    @Override
    public void exitApp(Activity mainAtv) {
        if (mainAtv != null) {
            // finishAffinity closes this activity and those below it in the task that share its
            // affinity.
            mainAtv.finishAffinity();
        }
    }

    @Override
    public void logout(Activity mainAtv) {
        INimbleNexonToy nexonToy = NexonToy.getComponent();
        if (nexonToy == null) {
            notReady(mLogoutCB);
            return;
        }
        nexonToy.logout((data, errorText, code) -> {
            // The code is a string; a null code also fails, because "0".equals(null) is false.
            if (!"0".equals(code)) {
                failed(mLogoutCB, errorText);
                return;
            }
            // The callback gets the account that was logged out, which is null if no one was
            // logged in.
            AccountInfo account = mAccount;
            mAccount = null;
            if (mLogoutCB != null) {
                mLogoutCB.OnSucceed(account);
            }
        });
    }

    /** The plugin shows no exit screen of its own: the game may exit at once. */
    @Override
    public void exit(Activity mainAtv) {
        if (mExitCB != null) {
            mExitCB.OnSucceed(new VoidParam());
        }
    }

    /** sid is the bridge's login type: -1 the login screen, any other a silent guest login. */
    @Override
    public void login(Activity mainAtv, int sid) {
        INimbleNexonToy nexonToy = NexonToy.getComponent();
        if (nexonToy == null) {
            notReady(mLoginCB);
            return;
        }
        nexonToy.login(sid, (data, errorText, code) -> {
            if (!"0".equals(code)) {
                failed(mLoginCB, errorText);
                return;
            }
            try {
                // npsnString becomes the uid and npToken the sid. Malformed data or a missing key
                // gives OnFailed, and mAccount stays as it was, because it is assigned only after
                // both reads.
                JSONObject login = new JSONObject(data);
                AccountInfo account = new AccountInfo();
                account.setUid(login.getString("npsnString"));
                account.setSid(login.getString("npToken"));
                mAccount = account;
            } catch (JSONException e) {
                failed(mLoginCB, e.getMessage());
                return;
            }
            if (mLoginCB != null) {
                mLoginCB.OnSucceed(mAccount);
            }
        });
    }

    @Override
    public void auth(Activity mainAtv, AuthenticationInfo authInfo) {
        // auth is not passed to the bridge: its callback always gets OnError.
        notReady(mAuthCB);
    }

    @Override
    public void pay(Activity mainAtv, UserInfo uInfo, OrderInfo oInfo, String productId) {
        notReady(mPayCB);
    }

    /** No HTTP DNS service: the address is used as it is. */
    @Override
    public String httpDNSLookup(String url) {
        return url;
    }

    /** A failure's reason is the bridge's {"errorCode", "errorText", "errorDetail"}. */
    @Override
    public void notifySdk(Activity mainAtv, String event, String param) {
        INimbleNexonToy nexonToy = NexonToy.getComponent();
        if (nexonToy == null) {
            notReady(mNotifyCB);
            return;
        }
        nexonToy.notifySDK(event, param, (data, type, code) -> {
            if (!"0".equals(code)) {
                // On failure the reason is the bridge's data argument, not its type.
                failed(mNotifyCB, data);
            } else if (mNotifyCB != null) {
                mNotifyCB.OnSucceed(new VoidParam());
            }
        });
    }

    @Override
    public void openUrl(String url) {
        // The held activity is preferred; starting from the application context needs
        // FLAG_ACTIVITY_NEW_TASK. With neither held, nothing is opened.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (mActivity != null) {
            mActivity.startActivity(intent);
        } else if (mContext != null) {
            mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public boolean hasLogout() {
        // logout goes to the bridge, which reports the result through mLogoutCB.
        return true;
    }

    @Override
    public boolean hasExit() {
        // exit shows nothing and answers at once.
        return false;
    }

    @Override
    public void sendLocalPushNotification() {
        // Only logs; nothing is sent.
        Log.w(LOG_TAG, "sendLocalPushNotification: " + NOT_READY);
    }

    /** This platform has no WeChat, QQ or offer ids. */
    @Override
    public String getAppID_WX() {
        return "";
    }

    @Override
    public String getAppID_QQ() {
        return "";
    }

    @Override
    public String getDirectItemPurchaseOfferId() {
        return "";
    }

    @Override
    public String getPremiumCurrencyOfferId() {
        return "";
    }

    @Override
    public void purchaseItem(String itemID, String quantity) {
        // Both purchase calls answer through mTencentPaymentCB with OnError.
        notReady(mTencentPaymentCB);
    }

    @Override
    public void purchaseItemFromServer(String itemID, String quantity, String purchaseToken) {
        notReady(mTencentPaymentCB);
    }

    @Override
    public void initPaymentSystem(String platformName, String merchantId, String applicationId, String paymentAppId, String paymentAppKey, int env) {
        // Only logs; no callback is called.
        Log.w(LOG_TAG, "initPaymentSystem: " + NOT_READY);
    }

    /** The gem* calls report to a performance service that this platform does not have. */
    @Override
    public void gemStart(int gameID, String releaseKey) {
    }

    @Override
    public void gemEnd() {
    }

    @Override
    public void gemSetUserName(int uid, String userName) {
    }

    @Override
    public void gemSaveFps(String InRegion, float InFps, int InUpdates, int InInterval, int InStutter, int InRepeat, int InAverage, int InDeviation, String InExtra) {
    }

    @Override
    public void gemSetEvent(int InTag, boolean InIsEnter, String InEvent, boolean InIsStartOfContext, boolean InIsEndOfContext) {
    }

    @Override
    public void gemSetPayEvent(int InVirtualCurrencyAmount, int InRealCurrencyAmount, boolean InIsLocalized, String InTransactionId) {
    }

    @Override
    public Map<String, String> getAdditionalInfo() {
        // A new, empty, mutable map on each call.
        return new HashMap<String, String>();
    }

    /**
     * OnFailed means the bridge answered with an error; notReady uses OnError, so the game can
     * tell a failed call from a missing bridge. A null callback is skipped in both cases.
     */
    private static void failed(SdkCallback<?> callback, String reason) {
        if (callback != null) {
            callback.OnFailed(reason);
        }
    }

    private static void notReady(SdkCallback<?> callback) {
        // Logs even when there is no callback.
        Log.w(LOG_TAG, NOT_READY);
        if (callback != null) {
            callback.OnError(NOT_READY);
        }
    }
}
