/*
 * Hooks the game SDK and the push SDK into the application lifecycle. attachBaseContext creates
 * both SDK singletons against the raw base context before the superclass attaches it, and onCreate
 * later runs their initApp steps once the application object is live.
 */
package com.ea.game.gameapp;

import android.app.Application;
import android.content.Context;

import com.callalin.core_ktx.core.android.NXPApplicationManager;
import com.ea.nimble.NimbleGameSdk;
import com.ea.nimble.NimblePushSdk;

/**
 * Inherit from {@link Application} class and  initialize the sdk and push sdk
 *
 *
 * @see NimbleGameSdk
 * @see NimblePushSdk
 */
public class ChimbleGameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        NXPApplicationManager.INSTANCE.onCreate(this);
        NimbleGameSdk.getInstance().initApp(this);
        NimblePushSdk.getInstance().initApp(this, false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        NimbleGameSdk.getInstance().createSdk(base);
        NimblePushSdk.getInstance().createSdk(base);
        NimbleGameSdk.getInstance().getSdkExtend().attachBaseContext(base);
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so this application already has its base context
        // when the manager receives it.
        NXPApplicationManager.INSTANCE.onAttachBaseContext(this, base);
    }
}
