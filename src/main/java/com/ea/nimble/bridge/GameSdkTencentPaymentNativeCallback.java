/*
 * Forwards a payment result together with its success flag to the native callback stored under one
 * id, and releases that id when the object is finalized.
 */
package com.ea.nimble.bridge;

import com.ea.nimble.INimbleGameSdk;

public class GameSdkTencentPaymentNativeCallback implements INimbleGameSdk.ITencentPaymentCallback {
    private int m_id;

    public GameSdkTencentPaymentNativeCallback(int id) {
        m_id = id;
    }

    @Override
    public void handleTencentPayment(INimbleGameSdk.Result result, boolean success) {
        BaseNativeCallback.sendNativeCallback(m_id, result, success);
    }

    @Override
    public void finalize() {
        BaseNativeCallback.nativeFinalize(m_id);
    }
}
