package kr.co.callalin.npaccount.listener;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;

/** Hears what becomes of a banner: clicked (with its meta), dismissed, or failed to show. */
public interface NPBannerListener {
    void onFailed(NXToyResult result);

    void onBannerClick(Activity activity, String meta);

    void onDismissBanner();
}
