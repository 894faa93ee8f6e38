package com.ea.nimble;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/**
 * The game's Adjust events and purchases, by their Adjust event tokens. Adjust itself is started by
 * the platform with the app token of its event keys (NUIEventKeysAdjust); until then Adjust drops
 * what it is given.
 */
class AdjustWrapper implements IAdjustWrapper {
    public void onCreate(final Activity activity, final boolean bEnableDebugMode) {
        android.util.Log.i("AdjustWrapper", "onCreate, debug mode: " + bEnableDebugMode);
    }

    public void trackingPurchase(String purchaseType, double revenue, String currency) {
        AdjustEvent event = new AdjustEvent(purchaseType);
        event.setRevenue(revenue, currency);
        Adjust.trackEvent(event);
    }

    public void trackingEvent(String event) {
        Adjust.trackEvent(new AdjustEvent(event));
    }
}
