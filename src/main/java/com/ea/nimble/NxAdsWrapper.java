/*
 * Implements INxAdsWrapper with methods that only write a log line naming the called method under
 * the "NxAdsDummyWrapper" tag; their arguments are never used, so no event, purchase or user ID is
 * passed on.
 */
package com.ea.nimble;

import android.app.Activity;

class NxAdsWrapper implements INxAdsWrapper
{
	public void setDebugMode(boolean bOnoff) {
		android.util.Log.d("NxAdsDummyWrapper", "setDebugMode");
	}

	public void onCreate(final Activity activity) {
		android.util.Log.i("NxAdsDummyWrapper", "onCreate");
	}

	public void setUserID(final String userID) {
		android.util.Log.i("NxAdsDummyWrapper", "setUserID");
	}

	public void trackingEvent(final Activity activity, String eventName) {
		android.util.Log.i("NxAdsDummyWrapper", "trackingEvent");
	}

	public void trackingPurchase (final Activity activity, String productIdentifier, double price, String currencyCode) {
		android.util.Log.i("NxAdsDummyWrapper", "trackingPurchase");
	}
}
