/*
 * Declares the game SDK contract: identity getters, lifecycle calls (initApp, init, exit,
 * exitApp), account actions (login, auth, logout), purchases, payment setup and gem* reporting.
 * The action methods return void. Each nested callback interface takes a Result and is attached
 * with a register* method. Those register* methods return an INimbleGameSdk, so registrations can
 * be written as a chain. getState exposes the lifecycle stage as a State value.
 */
package com.ea.nimble;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ea.games.gamesdk.AccountInfo;
import com.ea.games.gamesdk.GameSdkExtendInterface;
import com.ea.games.gamesdk.GameSdkInterface;

import java.util.Map;

public interface INimbleGameSdk {

    /**
     * Lifecycle stages in declared order from NONE to DESTROYED; getState reports one of them.
     */
    enum State {
        NONE,
        INITING,
        INITED,
        DESTROYING,
        DESTROYED
    }

    /**
     * Mutable outcome holder that every callback interface here receives: a Code plus a reason
     * text, both replaceable after construction through the setters.
     */
    class Result {
        public enum Code {
            SUCCEED, FAILED, ERROR
        }

        private Code code;
        private String reason;

        /**
         * Sets reason to the empty string rather than null, so getReason on a Result built this
         * way returns non-null text until setReason changes it.
         */
        public Result(Code code) {
            this.code = code;
            this.reason = "";
        }

        /**
         * Stores reason exactly as given, so a null passed here comes straight back from
         * getReason.
         */
        public Result(Code code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public Code getCode() {
            return code;
        }

        public void setCode(Code code) {
            this.code = code;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

    }

    interface ILifecycleCallback {
        void handleInit(final Result result);

        void handleDestory(Result result);
    }

    interface INotifyCallback {
        void handleNotify(final Result result);
    }

    interface IAccountCallback {
        void handleAuth(final Result result);
        void handleLogin(final Result result, final AccountInfo account);
        void handleLogout(final Result result);
    }

    interface IExitCallback {
        void handleExit(final Result result);
    }

    interface ITencentPaymentCallback {
        void handleTencentPayment(final Result result, final boolean bTencentGift);
    }

    public String getName();

    public String getAppID_WX();

    public String getAppID_QQ();

    public String getDirectItemPurchaseOfferId();

    public String getPremiumCurrencyOfferId();

    public Map<String, String> getAdditionalInfo();

    public State getState();

    public GameSdkInterface getSdk();

    public GameSdkExtendInterface getSdkExtend();

    public AccountInfo getLoginAccount();

    public boolean hasExit();
    
    public boolean hasLogout();

    public void sendLocalPushNotification();

    public void initApp(Context context);

    public void notifySdk(String type, String message);

    public String httpDNSLookup(String domain);

    /**
     * Needs the Activity, a Context and the saved Bundle, whereas initApp takes only a Context.
     */
    public void init(final Activity activity, final Context context, Bundle savedInstanceState);

    /**
     * Each register* method takes one callback of its own interface type, so account, exit,
     * notify, lifecycle and Tencent payment outcomes go to separate handlers.
     */
    public INimbleGameSdk registerLifecycleCallback(final ILifecycleCallback callback);

    public void login(int loginType);

    public INimbleGameSdk registerAccountCallback(final IAccountCallback callback);

    public INimbleGameSdk registerNotifyCallback(final INotifyCallback callback);

    public void auth(String authType);

    public void logout();

    public void purchaseItem(String offerId, String itemID);

    /**
     * Same arguments as purchaseItem plus a serverId string.
     */
    public void purchaseItemFromServer(String offerId, String itemID, String serverId);

    public INimbleGameSdk registerExitCallback(final IExitCallback callback);

    public INimbleGameSdk registerTencentPaymentCallback(final ITencentPaymentCallback callback);

    public void exit();

    public void exitApp();

    public void openUrl(String url);

    /**
     * Takes three separate account ID strings plus a player name; playerLevel is the only
     * non-string argument.
     */
    public void initPaymentSystem(final String serverId, final String nexon_cn_account_id, final String nexon_int_account_id, final String nexon_global_account_id,
                                  final String playerName, final int playerLevel);
    /**
     * The gem* calls take player IDs as ints and names and amounts as strings; gemSaveFps mixes a
     * float minimum in milliseconds with int draw counts.
     */
    public void gemStart(int myPlayerId, String myPlayerName);
    public void gemSetUserName(int iPlayerId , String pPlayerName);
    public void gemSetPayEvent(int iPlayerId , int iMoneyType, boolean bIsSuccess,String pAmount);
    public void gemSetEvent(int EventType, boolean bIsForShow, String pMessage, boolean bIsNumber, boolean bIsHighDigitsEvent);
    public void gemSaveFps(String pStrFpsData ,float fMinMS,int iMinDrawTimes ,int iMaxDrawTimes ,int iAvgDrawTimes ,int iDrawBelow100ms,int iDrawBelow500ms ,int iPlayTimes,String pParameter);
    public void gemEnd();
}
