/*
 * Partial GameSdkInterface that stores one callback for each event kind and leaves the rest of the
 * interface to subclasses. Each register method replaces the earlier callback of its kind, so only
 * the last one registered is kept. Each returns this, so registrations can be strung together. The
 * fields are protected so subclasses can invoke them when their events finish; any field stays
 * null if nothing was registered for it.
 */
package com.ea.games.gamesdk;

import com.ea.games.pushsdk.SdkCallback;
import com.ea.games.pushsdk.VoidParam;

/**
 * 游戏SDK基类
 */
public abstract class GameSdkBase implements GameSdkInterface{
	
	protected SdkCallback<VoidParam> mInitCB;
	protected SdkCallback<AccountInfo> mLoginCB;
	protected SdkCallback<VoidParam> mAuthCB;
	protected SdkCallback<VoidParam> mExitCB;
	protected SdkCallback<VoidParam> mDestoryCB;
	protected SdkCallback<VoidParam> mNotifyCB;
	protected SdkCallback<VoidParam> mTencentPaymentCB;
	
	protected SdkCallback<AccountInfo> mLogoutCB;
	protected SdkCallback<PayInfo> mPayCB;
	
	@Override
	public GameSdkInterface registerInitCallback(
			SdkCallback<VoidParam> cb) {
		mInitCB = cb;
		return this;
	}
	
	@Override
	public GameSdkInterface registerDestoryCallback(
			SdkCallback<VoidParam> cb) {
		mDestoryCB = cb;
		return this;
	}

	@Override
	public GameSdkInterface
	registerLoginCallback(SdkCallback<AccountInfo> cb) {
		mLoginCB = cb;
		return this;
	}
	
	@Override
	public GameSdkInterface
	registerAuthCallback(SdkCallback<VoidParam> cb){
		mAuthCB = cb;
		return this;
	}

	@Override
	public GameSdkInterface
	registerLogoutCallback(SdkCallback<AccountInfo> cb) {
		mLogoutCB = cb;
		return this;
	}

	@Override
	public GameSdkInterface registerExitCallback(
			SdkCallback<VoidParam> cb) {
		mExitCB = cb;
		return this;
	}
	
	@Override
	public GameSdkInterface registerNotifyCallback(
			SdkCallback<VoidParam> cb) {
		mNotifyCB = cb;
		return this;
	}

	@Override
	public GameSdkInterface registerTencentPaymentCallback(
			SdkCallback<VoidParam> cb) {
		mTencentPaymentCB = cb;
		return this;
	}

	@Override
	public GameSdkInterface registerPayCallback(
			SdkCallback<PayInfo> cb) {
		mPayCB = cb;
		return this;
	}

	/**
	 * The base always reports DEFAULT; a subclass must override this to report HOSTING.
	 */
	@Override
	public PayMode getPayMode(){
		return PayMode.DEFAULT;
	}
}
