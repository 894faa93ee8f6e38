package kr.co.callalin.npaccount.listener;

import android.app.Activity;

/** The ending banner's listener: a banner's events, and the user's choice to leave the game. */
public interface NPEndingBannerListener extends NPBannerListener {
    void onExit(Activity activity);
}
