/*
 * Loads a game-platform plugin and routes calls between it and the game through the Nimble
 * component system. setup reads a class name from the GameSDK.properties asset and creates that
 * class by reflection. The object is kept as mSdk, and also as mSdkExtend when it implements the
 * extended interface; otherwise mSdkExtend is a GameSdkExtendFake. restore and cleanup add and
 * remove this object as a listener for activity lifecycle and event callbacks, which are then
 * forwarded to the plugin. init wires the plugin's results to whichever game callbacks are
 * registered at the moment each result arrives, and mState gates the account, exit, notify, pause
 * and resume calls until init succeeds. Each register method replaces one callback, and passing
 * null puts back a default that only logs a warning.
 */
package com.ea.nimble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ea.games.gamesdk.AccountInfo;
import com.ea.games.gamesdk.AuthenticationInfo;
import com.ea.games.gamesdk.GameSdkExtendFake;
import com.ea.games.gamesdk.GameSdkExtendInterface;
import com.ea.games.gamesdk.GameSdkInterface;
import com.ea.games.pushsdk.SdkCallback;
import com.ea.games.pushsdk.VoidParam;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class NimbleGameSdk extends Component implements INimbleGameSdk, LogSource, IApplicationLifecycle.ExtendedActivityLifecycleCallbacks, IApplicationLifecycle.ActivityEventCallbacks{
    private final static String LOG_TAG = "NimbleGameSdk";
    /**
     * Null until createSdk succeeds. getName and the raw create/destroy forwarders check for null;
     * the other forwarders use it directly.
     */
    private GameSdkInterface mSdk = null;
    /**
     * Assigned in both branches of createSdk, as either the plugin itself or a fake. It stays null
     * only if creation failed before that point, which is the case the extended forwarders guard
     * against.
     */
    private GameSdkExtendInterface mSdkExtend = null;
    public static final String COMPONENT_ID = "com.ea.nimble.gamesdk.default";
    /**
     * Set lazily by getInstance.
     */
    private static NimbleGameSdk instance;
    /**
     * Registers the shared instance with Base under COMPONENT_ID, so the component system can find
     * it by that id.
     */
    private static void initialize(){
        Base.registerComponent(NimbleGameSdk.getInstance(),COMPONENT_ID);

    }
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NimbleGameSdk getInstance(){
        if(null==instance){
            instance=new NimbleGameSdk();
        }
        return instance;
    }

     @Override
    public String getLogSourceTitle(){
        return LOG_TAG;
    }

    @Override
    public String getComponentId() {
        return COMPONENT_ID;
    }

    @Override
    protected void setup()
    {
    	// The application context is needed to open the properties asset that names the plugin
    	// class.
    	Context applicationContext = ApplicationEnvironment.getComponent()
                .getApplicationContext();
    	createSdk(applicationContext);
    }
    
    @Override
    protected void restore()
    {

        // Subscribes to both kinds of activity callbacks; cleanup removes them in the reverse
        // order.
        ApplicationLifecycle.getComponent().registerActivityEventCallbacks(this);
        ApplicationLifecycle.getComponent().registerActivityLifecycleCallbacks(this);
    }
    
    @Override
    protected void cleanup()
    {

        ApplicationLifecycle.getComponent().unregisterActivityLifecycleCallbacks(this);
        ApplicationLifecycle.getComponent().unregisterActivityEventCallbacks(this);
    }

    @Override
    public GameSdkInterface getSdk() {
        return mSdk;
    }

    @Override
    public GameSdkExtendInterface getSdkExtend() {
        return mSdkExtend;
    }

    @Override
    public String getName() {
        // Returns "NULLSDK" when no plugin could be created.
        if (null != mSdk)
            return mSdk.getName();

        return "NULLSDK";
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void initApp(Context context) {
        // No state check here, so this can run before init.
        getSdk().initApp(context);
    }
    @Override
    public void exitApp(){
        // Unlike exit, this skips the INITED check and the exit callback, and passes the current
        // activity straight to the plugin.
        mSdk.exitApp(ApplicationEnvironment.getCurrentActivity());
    }

    /**
     * Each register method returns this, so calls chain, as in
     * registerAccountCallback(a).registerExitCallback(b).
     */
    @Override
    public INimbleGameSdk registerLifecycleCallback(ILifecycleCallback callback) {
        if (null != callback) {
            mLifecycleCallback = callback;
        }
        else {
            mLifecycleCallback = mDefaultLifecycleCallback;
        }

        return this;
    }

    @Override
    public INimbleGameSdk registerAccountCallback(IAccountCallback callback) {
        if (null != callback) {
            mAccountCallback = callback;
        }
        else {
            mAccountCallback = mDefaultAccountCallback;
        }

        return this;
    }

    @Override
    public INimbleGameSdk registerExitCallback(IExitCallback callback) {
        if (null != callback) {
            mExitCallback = callback;
        }
        else {
            mExitCallback = mDefaultExitCallback;
        }

        return this;
    }

    @Override
    public INimbleGameSdk registerNotifyCallback(INotifyCallback callback) {
        if (null != callback) {
            mNotifyCallback = callback;
        }
        else {
            mNotifyCallback = mDefaultNotifyCallback;
        }

        return this;
    }

    @Override
    public INimbleGameSdk registerTencentPaymentCallback(ITencentPaymentCallback callback) {
        if (null != callback) {
            mTencentPaymentCallback = callback;
        } else {
            mTencentPaymentCallback = mDefaultTencentPaymentCallback;
        }

        return this;
    }

    @Override
    public void init(Activity activity, Context context, Bundle bundle) {
        // init proceeds only from NONE, so a call made during INITING or after success is logged
        // and ignored. A failed init resets the state to NONE, which lets it be retried.
        if (mState != State.NONE) {
            Log.w(LOG_TAG, "SDK is already inited.");
            return;
        }

        // The state is set and the handlers are attached before the plugin's init runs. If the
        // plugin reports synchronously, its result then finds the handlers ready, and the INITED
        // or NONE it sets is not overwritten by INITING afterwards.
        mState = State.INITING;
        registerPluginCallbacks();
        getSdk().init(activity, context, bundle);
    }

    /**
     * Hands the plugin's results to the callbacks registered here; a successful init makes the
     * state INITED, a failed one returns it to NONE.
     */
    private void registerPluginCallbacks() {
        mSdk.registerInitCallback(new PluginCallback<VoidParam>() {
            @Override
            void handle(Result result, VoidParam output) {
                // Only SUCCEED gives INITED. For example, OnFailed("timeout") becomes a FAILED
                // Result, which sets NONE, and an ERROR result also sets NONE. Each handler reads
                // the callback field when the result arrives, so a callback registered after init
                // still receives it.
                mState = result.getCode() == Result.Code.SUCCEED ? State.INITED : State.NONE;
                mLifecycleCallback.handleInit(result);
            }
        }).registerDestoryCallback(new PluginCallback<VoidParam>() {
            @Override
            void handle(Result result, VoidParam output) {
                mLifecycleCallback.handleDestory(result);
            }
        }).registerLoginCallback(new PluginCallback<AccountInfo>() {
            @Override
            void handle(Result result, AccountInfo account) {
                mAccountCallback.handleLogin(result, account);
            }
        }).registerAuthCallback(new PluginCallback<VoidParam>() {
            @Override
            void handle(Result result, VoidParam output) {
                mAccountCallback.handleAuth(result);
            }
        }).registerLogoutCallback(new PluginCallback<AccountInfo>() {
            @Override
            void handle(Result result, AccountInfo account) {
                // The account passed by the plugin is dropped, and only the result reaches
                // handleLogout.
                mAccountCallback.handleLogout(result);
            }
        }).registerExitCallback(new PluginCallback<VoidParam>() {
            @Override
            void handle(Result result, VoidParam output) {
                mExitCallback.handleExit(result);
            }
        }).registerNotifyCallback(new PluginCallback<VoidParam>() {
            @Override
            void handle(Result result, VoidParam output) {
                mNotifyCallback.handleNotify(result);
            }
        });
    }

    /** A plugin callback whose three outcomes become one Result. */
    private abstract static class PluginCallback<T> implements SdkCallback<T> {
        abstract void handle(Result result, T output);

        @Override
        public void OnSucceed(T output) {
            handle(new Result(Result.Code.SUCCEED), output);
        }

        @Override
        public void OnFailed(String extra) {
            handle(new Result(Result.Code.FAILED, extra), null);
        }

        @Override
        public void OnError(String extra) {
            handle(new Result(Result.Code.ERROR, extra), null);
        }
    }
    @Override
    public void initPaymentSystem(String platformName, String merchantId, String applicationId, String paymentAppId, String paymentAppKey, int env){
        // Forwarded without the INITED check.
        getSdk().initPaymentSystem(platformName,merchantId,applicationId,paymentAppId,paymentAppKey,env);
    }

    @Override
    public void login(int type) {
        // Before init succeeds, no plugin call is made; instead the account callback gets an ERROR
        // result and a null account.
        if (mState != State.INITED) {
            Log.w(LOG_TAG, "SDK has not been inited.");
            mAccountCallback.handleLogin(new Result(Result.Code.ERROR, "SDK has not been inited."), null);
            return;
        }

        mSdk.login(ApplicationEnvironment.getCurrentActivity(), type);
    }

    @Override
    public void auth(String paramsJson) {
        if (mState != State.INITED) {
            Log.w(LOG_TAG, "SDK has not been inited.");
            mAccountCallback.handleAuth(new Result(Result.Code.ERROR, "SDK has not been inited."));
            return;
        }

        // Gson maps the JSON fields onto AuthenticationInfo. A malformed string throws from Gson
        // before the plugin is called, and no callback is invoked.
        AuthenticationInfo authInfo = new Gson().fromJson(paramsJson, AuthenticationInfo.class);
        mSdk.auth(ApplicationEnvironment.getCurrentActivity(), authInfo);
    }

    @Override
    public void logout() {
        if (mState != State.INITED) {
            Log.w(LOG_TAG, "SDK has not been inited.");
            mAccountCallback.handleLogout(new Result(Result.Code.ERROR, "SDK has not been inited."));
            return;
        }

        mSdk.logout(ApplicationEnvironment.getCurrentActivity());
    }

    @Override
    public void exit() {
        // Like the account calls, exit reports failure through its own callback instead of
        // reaching the plugin when the state is not INITED.
        if (mState != State.INITED) {
            Log.w(LOG_TAG, "SDK has not been inited.");
            mExitCallback.handleExit(new Result(Result.Code.ERROR, "SDK has not been inited."));
            return;
        }

        mSdk.exit(ApplicationEnvironment.getCurrentActivity());
    }

    @Override
    public void notifySdk(String eventName, String eventData) {
        if (mState != State.INITED) {
            Log.w(LOG_TAG, "SDK has not been inited.");
            mNotifyCallback.handleNotify(new Result(Result.Code.ERROR, "SDK has not been inited."));
            return;
        }

        mSdk.notifySdk(ApplicationEnvironment.getCurrentActivity(), eventName, eventData);
    }

    @Override
    public AccountInfo getLoginAccount() {
        return mSdk.getLoginAccount();
    }

    @Override
    public Map<String, String> getAdditionalInfo() {
        return mSdk.getAdditionalInfo();
    }

    @Override
    public boolean hasLogout() {
        return mSdk.hasLogout();
    }

    @Override
    public boolean hasExit() {
        return mSdk.hasExit();
    }

    @Override
    public void purchaseItem(String offerID, String quantity) {
        // A new payment listener is set on the plugin before every purchase, replacing the one
        // from any earlier purchase. Results reach mTencentPaymentCallback with useServerData
        // false, and a success carries the message "succeed".
        mSdk.registerTencentPaymentCallback(new SdkCallback<VoidParam>() {
            @Override
            public void OnSucceed(VoidParam result) {
                mTencentPaymentCallback.handleTencentPayment(new Result(Result.Code.SUCCEED, "succeed"), false);
            }

            @Override
            public void OnFailed(String message) {
                mTencentPaymentCallback.handleTencentPayment(new Result(Result.Code.FAILED, message), false);
            }

            @Override
            public void OnError(String message) {
                mTencentPaymentCallback.handleTencentPayment(new Result(Result.Code.ERROR, message), false);
            }
        });

        // No state check is made before purchasing.
        mSdk.purchaseItem(offerID, quantity);
    }

    @Override
    public void purchaseItemFromServer(String offerId, String quantity, String serverTransactionNumber) {
        // Same wiring as purchaseItem, but the flag passed on is true, so the game can tell these
        // results apart from client-started purchases.
        mSdk.registerTencentPaymentCallback(new SdkCallback<VoidParam>() {
            @Override
            public void OnSucceed(VoidParam result) {
                mTencentPaymentCallback.handleTencentPayment(new Result(Result.Code.SUCCEED, "succeed"), true);
            }

            @Override
            public void OnFailed(String message) {
                mTencentPaymentCallback.handleTencentPayment(new Result(Result.Code.FAILED, message), true);
            }

            @Override
            public void OnError(String message) {
                mTencentPaymentCallback.handleTencentPayment(new Result(Result.Code.ERROR, message), true);
            }
        });

        // The server transaction number goes to the plugin unchanged.
        mSdk.purchaseItemFromServer(offerId, quantity, serverTransactionNumber);
    }
    @Override
    public void openUrl(String url){
        // This and the following methods forward straight to mSdk, with no state or null check.
        mSdk.openUrl(url);
    }
    @Override
    public String httpDNSLookup(String url){
        return mSdk.httpDNSLookup(url);
    }
    @Override
    public void gemSetUserName(int uid, String userName){
        mSdk.gemSetUserName(uid, userName);
    }
    @Override
    public void gemStart(int gameID, String releaseKey){
        mSdk.gemStart(gameID, releaseKey);
    }
    @Override
    public void gemEnd(){
        mSdk.gemEnd();
    }
    @Override
    public void gemSaveFps(String InRegion, float InFps, int InUpdates, int InInterval, int InStutter, int InRepeat, int InAverage, int InDeviation, String InExtra){
        mSdk.gemSaveFps(InRegion, InFps, InUpdates, InInterval, InStutter, InRepeat, InAverage, InDeviation, InExtra);
    }
    @Override
    public void gemSetEvent(int InTag, boolean InIsEnter, String InEvent, boolean InIsStartOfContext, boolean InIsEndOfContext){
        mSdk.gemSetEvent(InTag, InIsEnter, InEvent, InIsStartOfContext, InIsEndOfContext);
    }
    @Override
    public void gemSetPayEvent(int InVirtualCurrencyAmount, int InRealCurrencyAmount, boolean InIsLocalized, String InTransactionId){
        mSdk.gemSetPayEvent(InVirtualCurrencyAmount, InRealCurrencyAmount, InIsLocalized, InTransactionId);
    }
    @Override
    public String getAppID_QQ(){
        return mSdk.getAppID_QQ();
    }
    @Override
    public String getAppID_WX(){
        return mSdk.getAppID_WX();
    }
    @Override
    public String getPremiumCurrencyOfferId(){
        return mSdk.getPremiumCurrencyOfferId();
    }
    @Override
    public String getDirectItemPurchaseOfferId(){
        return mSdk.getDirectItemPurchaseOfferId();
    }
    @Override
    public void sendLocalPushNotification(){
        mSdk.sendLocalPushNotification();
    }
    
    /**
     * The static defaults are initialized when the class loads, before any instance field
     * initializer runs, so these forward references already see non-null defaults.
     */
    private ILifecycleCallback mLifecycleCallback = mDefaultLifecycleCallback;
    private IAccountCallback mAccountCallback = mDefaultAccountCallback;
    private IExitCallback mExitCallback = mDefaultExitCallback;
    private INotifyCallback mNotifyCallback = mDefaultNotifyCallback;
    private ITencentPaymentCallback mTencentPaymentCallback = mDefaultTencentPaymentCallback;

    /**
     * Moves from NONE to INITING in init, then to INITED or back to NONE when the plugin reports
     * its init result.
     */
    private State mState = State.NONE;

    /**
     * The defaults keep every callback field non-null, so the handlers above can call them without
     * checks.
     */
    private static final ILifecycleCallback mDefaultLifecycleCallback = new ILifecycleCallback() {
        @Override
        public void handleInit(Result result) {
            Log.w(LOG_TAG, "use default handleInit.");
        }

        @Override
        public void handleDestory(Result result) {
            Log.w(LOG_TAG, "use default handleDestory.");
        }
    };

    private static final IAccountCallback mDefaultAccountCallback = new IAccountCallback() {
        @Override
        public void handleLogin(Result result, AccountInfo loginAccount) {
            Log.w(LOG_TAG, "use default handleLogin.");
        }

        @Override
        public void handleAuth(Result result) {
            Log.w(LOG_TAG, "use default handleAuth.");
        }

        @Override
        public void handleLogout(Result result) {
            Log.w(LOG_TAG, "use default handleLogout.");
        }
    };

    private static final IExitCallback mDefaultExitCallback = new IExitCallback() {
        @Override
        public void handleExit(Result result) {
            Log.w(LOG_TAG, "use default handleExit.");
        }
    };

    private static final INotifyCallback mDefaultNotifyCallback = new INotifyCallback() {
        @Override
        public void handleNotify(Result result) {
            Log.w(LOG_TAG, "use default handleNotify.");
        }
    };
    private static final ITencentPaymentCallback mDefaultTencentPaymentCallback = new ITencentPaymentCallback() {
        @Override
        public void handleTencentPayment(Result result, boolean useServerData) {
            Log.w(LOG_TAG, "use default handleTencentPayment.");
        }
    };

    @Override
    public boolean onBackPressed() {
        // Always returns true without consulting the plugin.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /*
     * Activity lifecycle callbacks
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent){
        // Events from the extended interface (new intent, activity result, save state, start,
        // restart, stop) go to mSdkExtend. Create, destroy, pause and resume go to mSdk.
        if(mSdkExtend != null){
        	mSdkExtend.onNewIntent(activity, intent);
        }
    } 
    
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (null != mSdkExtend) {
            mSdkExtend.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }
    
    @Override
    public void onRawActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The raw create is forwarded whatever the state is, while the plain onActivityCreated
        // below does nothing.
        if (null != mSdk) {
            mSdk.onCreate(activity);
        }
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (null != mSdk) {
            // Destroy is forwarded whatever the state is, unlike pause and resume.
            mSdk.onDestory(activity);
        }
    }
    
    @Override
    public void onActivityPaused(Activity activity) {
        // Pause and resume are skipped with a warning until init has succeeded.
        if (mState != State.INITED) {
            Log.w(LOG_TAG, "SDK has not been inited.");
            return;
        }

        mSdk.onPause(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mState != State.INITED) {
            Log.w(LOG_TAG, "SDK has not been inited.");
            return;
        }

        mSdk.onResume(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (null != mSdkExtend) {
            mSdkExtend.onSaveInstanceState(activity, outState);
        }
    }
    
    @Override
    public void onActivityStarted(Activity activity){
        
    }
    
    @Override
    public void onActivityStopped(Activity activity) {
        if (null != mSdkExtend) {
            mSdkExtend.onStop(activity);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults){
    }

    public void createSdk(Context context){
		try {
			Properties properties = new Properties();
			// try-with-resources closes the asset stream. A missing asset or a read error is
			// logged and swallowed, which leaves mSdk null.
			try (InputStream in = context.getAssets().open("GameSDK.properties")) {
				properties.load(in);
			}
			// The Properties overload does the actual creation and catches its own errors.
			createSdk(properties);
		} catch (Exception e) {
			Log.e(LOG_TAG, "create GameSDK failed, reason: " + Log.getStackTraceString(e));
		}

    }

    public void createSdk(Properties properties){
    	// Creation happens once. If either field is already set, a later call only logs and
    	// changes nothing.
    	if(mSdk == null && mSdkExtend == null){
        	try{
        		// The ClassName property must name a class with an accessible no-argument
        		// constructor. If the property is missing, Class.forName throws, and a class not
        		// implementing GameSdkInterface fails the cast. Either way, both fields stay null
        		// and the failure is logged.
        		Class<?> mPluginClass = Class.forName(properties.getProperty("ClassName"));
        		Object sdkObject = mPluginClass.newInstance();
        		mSdk = (GameSdkInterface)(sdkObject);
        		// A plugin without the extended interface gets a fake, so mSdkExtend is set in
        		// both branches.
        		if(sdkObject instanceof GameSdkExtendInterface){
        			mSdkExtend = (GameSdkExtendInterface)(sdkObject);
        		}else{
        			mSdkExtend = new GameSdkExtendFake();
        		}
        		
        		Log.i(LOG_TAG, "create GameSDK success, sdk name: " + mSdk.getName());
        	}catch(Exception e){
        		Log.e(LOG_TAG, "create GameSDK failed, reason: " + Log.getStackTraceString(e));
        	}

    	} else {
            Log.i(LOG_TAG, "GameSdk has been created.");
        }
    }
	@Override
	public void onRawActivityStarted(Activity activity) {
		// Start and restart come only through these raw callbacks, while the plain
		// onActivityStarted does nothing.
		if (null != mSdkExtend) {
            mSdkExtend.onStart(activity);
        }
	}
	@Override
	public void onRawActivityRestart(Activity activity) {
		if(null != mSdkExtend){
			mSdkExtend.onRestart(activity);
		}
	}

}
