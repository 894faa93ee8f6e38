/*
 * Shared base for push adapters: keeps the init callback for subclasses and returns itself so
 * registration calls can be chained.
 */
package com.ea.games.pushsdk;

public abstract class PushSdkBase implements PushSdkInterface {

	protected SdkCallback<VoidParam> mInitCB;

	@Override
	public PushSdkInterface registerInitCallback(SdkCallback<VoidParam> initCB) {
		mInitCB = initCB;
		return this;
	}

}
