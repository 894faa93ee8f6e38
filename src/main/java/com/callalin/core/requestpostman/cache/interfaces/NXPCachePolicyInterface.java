package com.callalin.core.requestpostman.cache.interfaces;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A request whose answer may be kept: which results to keep, and for how many seconds.
 */
public interface NXPCachePolicyInterface {
    boolean shouldSaveCache(NXToyResult result);

    int getCacheExpiryDate();
}
