package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;

/** Hears the member's answer to a consent popup. */
public interface NXPUserConsentStateListener {
    void onResult(NXPUserConsentStateResult result);
}
