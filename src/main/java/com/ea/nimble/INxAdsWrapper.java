/*
 * Declares an ad-tracking wrapper: setup, purchase and event tracking on an Activity, plus user ID
 * and debug-mode setters.
 */
package com.ea.nimble;

import android.app.Activity;

public interface INxAdsWrapper {
    public void onCreate(final Activity activity);
    public void trackingPurchase(Activity activity, String itemName, double price, String currency);
    public void trackingEvent(Activity activity, String eventName);
    public void setUserID(String userID);
    public void setDebugMode(boolean bDebug);
}
