package com.ea.games.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * The push SDK plugin that the asset PushSDK.properties names. It is ready as soon as the
 * application starts it. The game's own pushes go through Nimble PushTNG, so this plugin holds no
 * push token.
 */
public class ToyPushSdk extends PushSdkBase {
    private static final String LOG_TAG = "ToyPushSdk";

    @Override
    public String getName() {
        return "NexonToyPush";
    }

    @Override
    public void startWork(Activity activity, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "startWork " + activity.getClass().getSimpleName());
    }

    @Override
    public void initApp(Context context, boolean isProductionMode) {
        Log.i(LOG_TAG, "initApp, production mode " + isProductionMode);
        if (mInitCB != null) {
            mInitCB.OnSucceed(new VoidParam());
        }
    }

    @Override
    public String getPushToken() {
        return null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destory() {
    }
}
