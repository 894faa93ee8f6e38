/*
 * Passes each game SDK notify result to the native callback stored under one id, and releases that
 * id once the object is finalized.
 */
package com.ea.nimble.bridge;

import com.ea.nimble.INimbleGameSdk;

public class GameSdkNotifyNativeCallback implements INimbleGameSdk.INotifyCallback {
    private int m_id;

    public GameSdkNotifyNativeCallback(int id) {
        m_id = id;
    }

    @Override
    public void handleNotify(INimbleGameSdk.Result result) {
        BaseNativeCallback.sendNativeCallback(m_id, result);
    }

    @Override
    public void finalize() {
        BaseNativeCallback.nativeFinalize(m_id);
    }
}
