package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/** Hears that a platform screen was closed. */
public interface NPCloseListener {
    void onClose(NXToyCloseResult result);
}
