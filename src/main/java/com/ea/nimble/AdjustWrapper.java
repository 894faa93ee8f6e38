package com.ea.nimble;

import android.app.Activity;

/**
 * Every method only logs its own name, like NxAdsWrapper; the Adjust SDK's tracking joins with
 * issue 13.
 */
class AdjustWrapper implements IAdjustWrapper {
    public void onCreate(final Activity activity, final boolean bEnableDebugMode) {
        android.util.Log.i("AdjustDummyWrapper", "onCreate");
    }

    public void trackingPurchase(String purchaseType, double revenue, String currency) {
        android.util.Log.i("AdjustDummyWrapper", "trackingPurchase");
    }

    public void trackingEvent(String event) {
        android.util.Log.i("AdjustDummyWrapper", "trackingEvent");
    }
}
