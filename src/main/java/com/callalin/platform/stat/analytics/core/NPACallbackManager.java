/*
 * Turns an NXToyErrorCode into an NPAnalyticsResult that carries the code's number and its enum
 * name. callbackHandler then delivers that result to the callback on the caller's own thread.
 */
package com.callalin.platform.stat.analytics.core;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.result.NPAnalyticsResult;

/**
 * Builds the results of analytics calls and hands them to their callbacks.
 */
public class NPACallbackManager {
    private static final NPACallbackManager instance = new NPACallbackManager();

    public interface Callback {
        void onResult(NPAnalyticsResult result);
    }

    public static NPACallbackManager getInstance() {
        return instance;
    }

    public NPAnalyticsResult createAnalyticsResult(boolean isSuccess, NXToyErrorCode errorCode) {
        return new NPAnalyticsResult(isSuccess, errorCode.getCode(), errorCode.name());
    }

    /**
     * A null callback hears nothing.
     */
    public void callbackHandler(Callback callback, NXToyErrorCode errorCode) {
        if (callback != null) {
            // Success is reported only for NXToyErrorCode.SUCCESS; every other code arrives with
            // isSuccess false.
            callback.onResult(createAnalyticsResult(errorCode == NXToyErrorCode.SUCCESS, errorCode));
        }
    }
}
