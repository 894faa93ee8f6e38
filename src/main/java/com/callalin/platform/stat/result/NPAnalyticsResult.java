package com.callalin.platform.stat.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The result of an NX log call: errorCode 0 (NXToyErrorCode.SUCCESS) when the log was taken, else
 * the NXLOG_* code, with its name as errorText.
 */
public class NPAnalyticsResult extends NXToyResult {
    public final boolean isSuccess;

    public NPAnalyticsResult(boolean isSuccess, int errorCode, String errorText) {
        super(errorCode, errorText);
        this.isSuccess = isSuccess;
    }
}
