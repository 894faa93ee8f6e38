package com.ea.games.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 游戏SDK拓展接口
 */
public interface GameSdkExtendInterface {
    /**
     * 当启动一个新的Intent时调用
     * @param mainAtv 主Activity对象
     * @param intent 新的Intent对象
     */
    void onNewIntent(Activity mainAtv, Intent intent);

    /**
     * 当保存Activity状态时调用
     * @param mainAtv Activity对象
     * @param outState 状态信息
     */
    void onSaveInstanceState(Activity mainAtv, Bundle outState);

    /**
     * 当Activity停止时调用
     * @param mainAtv Activity对象
     */
    void onStop(Activity mainAtv);

    /**
     * 当Activity启动时调用
     * @param mainAtv Activity对象
     */
    void onStart(Activity mainAtv);

    /**
     * 当Activity重启时调用
     * @param mainAtv Activity对象
     */
    void onRestart(Activity mainAtv);

    /**
     * 当在Activity中调用startActivityForResult方法后返回结果时调用
     * @param mainAtv Activity对象
     * @param requestCode
     * @param resultCode
     * @param data 需要返回的信息
     */
    void onActivityResult(Activity mainAtv, int requestCode, int resultCode, Intent data);

    /**
     * Receives the context passed to Application.attachBaseContext. ChimbleGameApplication calls
     * it before super.attachBaseContext, so the Application's own base context is not yet set.
     */
    void attachBaseContext(Context context);
}
