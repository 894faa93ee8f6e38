/*
 * No-op GameSdkExtendInterface. Every hook, attachBaseContext included, does nothing, so it can
 * stand in where no SDK extension is needed or be a base that overrides only the hooks it uses.
 */
package com.ea.games.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 游戏SDK拓展接口实现的基类
 */
public class GameSdkExtendFake implements GameSdkExtendInterface{

	@Override
	public void attachBaseContext(Context context) {

	}

	@Override
	public void onNewIntent(Activity mainAtv, Intent intent) {

	}

	@Override
	public void onSaveInstanceState(Activity mainAtv, Bundle outState) {

	}

	@Override
	public void onStop(Activity mainAtv) {

	}

	@Override
	public void onStart(Activity mainAtv) {

	}

	@Override
	public void onRestart(Activity mainAtv) {

	}

	@Override
	public void onActivityResult(Activity mainAtv, int requestCode, int resultCode, Intent data) {

	}
}
