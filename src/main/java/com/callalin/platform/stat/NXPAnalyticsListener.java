package com.callalin.platform.stat;

import com.callalin.platform.stat.result.NPAnalyticsResult;

/**
 * Hears the result of one NX log call (NXPNXLog), on the main thread.
 */
public interface NXPAnalyticsListener {
    void onComplete(NPAnalyticsResult result);
}
