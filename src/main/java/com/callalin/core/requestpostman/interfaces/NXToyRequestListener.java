package com.callalin.core.requestpostman.interfaces;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Gets the result of a request that NXToyRequestPostman sent: success or failure, once.
 */
public interface NXToyRequestListener {
    void onComplete(NXToyResult result);
}
