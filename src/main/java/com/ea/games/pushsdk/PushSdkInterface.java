/*
 * Contract for a push adapter: it is initialized with a context and production flag, started from
 * an activity, exposes a push token and follows the pause, resume and destory lifecycle.
 */
package com.ea.games.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface PushSdkInterface {

	public String getName();

	public void startWork(Activity activity, Bundle savedInstanceState);

	public PushSdkInterface registerInitCallback(SdkCallback<VoidParam> initCB);

	public void initApp(Context context, boolean isProductionMode);

	public String getPushToken();

	public void pause();
	public void resume();

	public void destory();

}
