/*
 * Wraps a push-notification SDK, chosen at run time, as one registered component. The
 * implementation class is named in a properties asset and created by reflection during setup.
 * initApp then starts it, and a callback moves the shared state from INITING to INITED. Once
 * restore registers the component, activity lifecycle events drive the SDK: each created activity
 * starts its work, pause and resume pass through only after init succeeded, and the SDK is torn
 * down when the last activity is destroyed outside a configuration change.
 */
package com.ea.nimble;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ea.games.pushsdk.PushSdkInterface;
import com.ea.games.pushsdk.SdkCallback;
import com.ea.games.pushsdk.VoidParam;

import java.io.InputStream;
import java.util.Properties;

//wrapper class of PushSdkInterface
public class NimblePushSdk extends Component implements INimblePushSdk, LogSource, IApplicationLifecycle.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "NimblePushSdk";
    /**
     * The single instance is built when the class loads, so getInstance never returns null;
     * initialize registers it with Base under the id from getComponentId.
     */
    private static NimblePushSdk instance = new NimblePushSdk();

    public static NimblePushSdk getInstance() {
        return instance;
    }

    private static void initialize() {
        Base.registerComponent(instance, instance.getComponentId());
    }

    private PushSdkInterface mSdk = null;
    private State mState = State.NONE;
    private Activity mActivity;
    /**
     * Counts activities created and not yet destroyed, so onActivityDestroyed can recognise the
     * last one.
     */
    private int mActivityCount = 0;

    @Override
    protected void setup() {
        Context context = ApplicationEnvironment.getComponent().getApplicationContext();
        createSdk(context);
    }

    @Override
    protected void restore() {
        ApplicationLifecycle.getComponent().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void cleanup() {
        ApplicationLifecycle.getComponent().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public PushSdkInterface getSdk() {
        return mSdk;
    }

    @Override
    public String getName() {
        // Returns "NULLSDK" when createSdk has not produced an instance.
        return mSdk != null ? mSdk.getName() : "NULLSDK";
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void initApp(Context context, boolean debugMode) {
        // The context is stored before the state check, so a repeated call still updates it even
        // though initialization is skipped.
        ApplicationEnvironment.getComponent().setApplicationContext(context);
        if (mState != State.NONE) {
            android.util.Log.w(LOG_TAG, "SDK is already inited.");
            return;
        }
        mState = State.INITING;
        // The callback is registered before the SDK's initApp so it receives the result; only
        // OnSucceed changes the state, while failure and error are just logged.
        getSdk().registerInitCallback(new SdkCallback<VoidParam>() {
            @Override
            public void OnSucceed(VoidParam result) {
                mState = State.INITED;
                android.util.Log.i(LOG_TAG, "init sdk ok, name :" + mSdk.getName());
            }

            @Override
            public void OnFailed(String msg) {
                android.util.Log.w(LOG_TAG, "init sdk failed, name :" + mSdk.getName() + ", msg :" + msg);
            }

            @Override
            public void OnError(String msg) {
                android.util.Log.e(LOG_TAG, "init sdk error, name :" + mSdk.getName() + ", msg :" + msg);
            }
        });
        getSdk().initApp(context, debugMode);
    }

    @Override
    public String getPushToken() {
        return getSdk().getPushToken();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Keeps only the most recently created activity; startWork runs on every creation
        // regardless of mState.
        mActivity = activity;
        mActivityCount++;
        getSdk().startWork(mActivity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityCount--;
        // Example: after two creations the count is 2, so destroying one leaves 1 and returns;
        // destroying the second reaches 0 and continues to teardown unless it is a configuration
        // change such as rotation.
        if (mActivityCount > 0 || activity.isChangingConfigurations()) {
            return;
        }
        if (mState != State.INITED) {
            android.util.Log.w(LOG_TAG, "SDK has not been inited.");
            return;
        }
        // DESTROYING makes later pause and resume events skip the SDK and keeps initApp from
        // starting it again.
        mState = State.DESTROYING;
        mSdk.destory();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mState != State.INITED) {
            android.util.Log.w(LOG_TAG, "SDK has not been inited.");
            return;
        }

        mSdk.pause();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mState != State.INITED) {
            android.util.Log.w(LOG_TAG, "SDK has not been inited.");
            return;
        }

        mSdk.resume();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    public void createSdk(Context context) {
        try {
            Properties properties = new Properties();
            // Try-with-resources closes the asset stream; a missing file or read error is caught
            // below and logged, leaving mSdk null.
            try (InputStream in = context.getAssets().open(PUSH_SDK_PROPERTIES)) {
                properties.load(in);
            }
            createSdk(properties);
        } catch (Exception e) {
            android.util.Log.e(LOG_TAG, "create PushSDK failed, reason: " + android.util.Log.getStackTraceString(e));
        }
    }

    private final static  String PUSH_SDK_PROPERTIES = "PushSDK.properties";

    // instantiates the SDK class named by the "ClassName" property
    public void createSdk(Properties properties) {
        // The SDK is created at most once; later calls keep the first instance.
        if (mSdk != null) {
            android.util.Log.i(LOG_TAG, "PushSDK has been created.");
            return;
        }
        try {
            String sdkName = properties.getProperty("ClassName");
            // A missing ClassName property makes Class.forName throw, and the class needs an
            // accessible no-argument constructor; either failure is logged and leaves mSdk null.
            mSdk = (PushSdkInterface) Class.forName(sdkName).newInstance();
        } catch (Exception e) {
            android.util.Log.e(LOG_TAG, "create PushSDK failed, reason: " + android.util.Log.getStackTraceString(e));
        }
    }

    @Override
    public String getComponentId() {
        return "com.ea.nimble.pushsdk";
    }

    @Override
    public String getLogSourceTitle() {
        return LOG_TAG;
    }
}
