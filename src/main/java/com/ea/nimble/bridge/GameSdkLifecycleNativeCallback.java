/*
 * Relays game SDK init and destroy results to native code: ids[0] receives init and ids[1]
 * receives destroy. Finalize releases every id in the array.
 */
package com.ea.nimble.bridge;

import com.ea.nimble.INimbleGameSdk;

public class GameSdkLifecycleNativeCallback implements INimbleGameSdk.ILifecycleCallback {
    /**
     * Must hold at least two ids; extra entries are never called but are still released in
     * finalize.
     */
    private int[] m_ids;

    public GameSdkLifecycleNativeCallback(int[] ids) {
        m_ids = ids;
    }

    @Override
    public void handleInit(INimbleGameSdk.Result result) {
        BaseNativeCallback.sendNativeCallback(m_ids[0], result);
    }

    @Override
    public void handleDestory(INimbleGameSdk.Result result) {
        BaseNativeCallback.sendNativeCallback(m_ids[1], result);
    }

    @Override
    public void finalize() {
        for (int i = 0; i < m_ids.length; i++) {
            BaseNativeCallback.nativeFinalize(m_ids[i]);
        }
    }
}
