/*
 * Declares an Adjust tracking wrapper: setup on an Activity with a debug flag, purchase tracking
 * and event tracking.
 */
package com.ea.nimble;

import android.app.Activity;

public interface IAdjustWrapper {
    public void onCreate(final Activity activity, final boolean bEnableDebugMode);
    public void trackingPurchase(String purchaseType, double revenue, String currency);
    public void trackingEvent(String event);
}
