package com.ea.games.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ea.games.pushsdk.SdkCallback;
import com.ea.games.pushsdk.VoidParam;

import java.util.Map;

/**
 * SDK接口
 */
public interface GameSdkInterface {
                                      
    /**
     * 获取SDK名称，用于区分SDK实现
     * @return
     */
    String getName();

    AccountInfo getLoginAccount();

	/**
	 * 注册初始化回调
	 * @param cb
	 */
	GameSdkInterface
	registerInitCallback(SdkCallback<VoidParam> cb);

    /**
     * 注册销毁回调
     * @param cb
     */
    GameSdkInterface
    registerDestoryCallback(SdkCallback<VoidParam> cb);
	
	/**
	 * 注册登录回调
	 * @param cb
	 */
	GameSdkInterface
	registerLoginCallback(SdkCallback<AccountInfo> cb);
	
	/**
	 * 注册验证回调
	 * @param cb
	 */
	GameSdkInterface
	registerAuthCallback(SdkCallback<VoidParam> cb);

	/**
	 * 注册注销回调
	 * @param cb
	 */
	GameSdkInterface
	registerLogoutCallback(SdkCallback<AccountInfo> cb);
	
	/**
	 * 注册退出回调
	 * @param cb
	 */
	GameSdkInterface
	 registerExitCallback(SdkCallback<VoidParam> cb);
	
	/**
	 * 注册通知回调
	 * @param cb
	 */
	GameSdkInterface
	 registerNotifyCallback(SdkCallback<VoidParam> cb);

	/**
	 * 注册腾讯支付回调
	 * @param cb
	 */
	GameSdkInterface
	 registerTencentPaymentCallback(SdkCallback<VoidParam> cb);
	
	/**
	 * 注册支付回调
	 * @param cb
	 */
	GameSdkInterface
	 registerPayCallback(SdkCallback<PayInfo> cb);

	/**
	 * 初始化应用，该接口需要在Application的onCreate函数中调用
	 * @param app
	 */
	void initApp(Context app);

	/**
	 * Per-activity lifecycle hooks, separate from initApp, which takes the application context.
	 */
	void onCreate(Activity mainAtv);

    void onDestory(Activity mainAtv);

	void onPause(Activity mainAtv);

	void onResume(Activity mainAtv);

	/**
	 * 初始化游戏sdk
	 * @param mainAtv
	 * @param context
	 * @param savedInstanceState
	 */
    void init(Activity mainAtv, Context context, Bundle savedInstanceState);

	/**
	 * 退出应用
	 * @param mainAtv
	 */
	void exitApp(Activity mainAtv);

	/**
	 * 注销登录
	 * @param mainAtv
	 */
	void logout(Activity mainAtv);

	/**
	 * 退出游戏
	 * @param mainAtv
	 */
	void exit(Activity mainAtv);

	/**
	 * 登录游戏
	 * @param mainAtv
	 * @param sid 服务器ID
	 */
	void login(Activity mainAtv, int sid);
	
	/**
	 * 验证账号
	 * @param authInfo 验证帐号信息
	 */
	void auth(Activity mainAtv, AuthenticationInfo authInfo);
	
	/**
	 * 支付
	 * @param mainAtv
	 * @param uInfo  用户信息
	 * @param oInfo 订单信息
	 * @param productId 商品信息
	 */
	void pay(Activity mainAtv, UserInfo uInfo, OrderInfo oInfo, String productId);
	
	/**
	 * HTTP DNS 解析
	 * @param url
	 * @return
	 */
	String httpDNSLookup (String url);

	/**
	 * 通知SDK信息，事件类型见{@link SdkConst.CommonNotifyType}
	 *
	 * @param mainAtv
	 * @param event 事件
	 * @param param 参数
	 */
	void notifySdk(Activity mainAtv, String  event, String  param);
	
	void openUrl(String url);
	boolean hasLogout(); 
	boolean hasExit();
	
	/**
	 * 获取支付模式
	 */
	PayMode getPayMode();
	
	/**
	 * 发送本地提醒通知
	 */
	void sendLocalPushNotification();

	String getAppID_WX();

	String getAppID_QQ();

	String getDirectItemPurchaseOfferId();

	String getPremiumCurrencyOfferId();

	/**
	 * Quantity is passed as a String in both purchase methods; the server variant also takes the
	 * purchase token.
	 */
	void purchaseItem(String itemID, String quantity);
	void purchaseItemFromServer(String itemID, String quantity, String purchaseToken);
	
	/**
	 * DEFAULT is what GameSdkBase returns unless an implementation overrides getPayMode.
	 */
	public enum PayMode{
		DEFAULT,
		HOSTING,
	}

	void initPaymentSystem(String platformName, String merchantId, String  applicationId, String  paymentAppId, String  paymentAppKey, int env);
	void gemStart(int  gameID, String releaseKey);
	void gemEnd();
	void gemSetUserName(int uid, String userName);
	void gemSaveFps(String InRegion, float  InFps, int InUpdates, int InInterval, int InStutter, int InRepeat, int InAverage, int InDeviation, String InExtra);
	void gemSetEvent(int  InTag, boolean  InIsEnter, String  InEvent, boolean  InIsStartOfContext, boolean  InIsEndOfContext);
	void gemSetPayEvent(int  InVirtualCurrencyAmount, int  InRealCurrencyAmount, boolean  InIsLocalized, String  InTransactionId);
	Map<java.lang.String, java.lang.String> getAdditionalInfo();

}
