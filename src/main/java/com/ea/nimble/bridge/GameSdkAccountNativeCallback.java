/*
 * Forwards account events from the game SDK to native code. Each event type goes to its own native
 * callback id in the array: index 0 gets login results with the account info, index 1 gets auth
 * and index 2 gets logout. When the object is finalized, every id in the array is released.
 */
package com.ea.nimble.bridge;

import com.ea.games.gamesdk.AccountInfo;
import com.ea.nimble.INimbleGameSdk;

public class GameSdkAccountNativeCallback implements INimbleGameSdk.IAccountCallback {
    /**
     * Must hold at least three ids, or the handler for a missing index throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] m_ids;

    public GameSdkAccountNativeCallback(int[] ids) {
        m_ids = ids;
    }

    @Override
    public void handleLogin(INimbleGameSdk.Result result, AccountInfo account) {
        BaseNativeCallback.sendNativeCallback(m_ids[0], result, account);
    }

    @Override
    public void handleAuth(INimbleGameSdk.Result result) {
        BaseNativeCallback.sendNativeCallback(m_ids[1], result);
    }

    @Override
    public void handleLogout(INimbleGameSdk.Result result) {
        BaseNativeCallback.sendNativeCallback(m_ids[2], result);
    }

    @Override
    public void finalize() {
        for (int i = 0; i < m_ids.length; i++) {
            BaseNativeCallback.nativeFinalize(m_ids[i]);
        }
    }
}
