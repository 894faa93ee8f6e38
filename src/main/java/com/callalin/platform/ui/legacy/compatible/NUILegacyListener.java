package com.callalin.platform.ui.legacy.compatible;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Gets the result of a platform screen or request in the legacy result form (errorCode 0 is success).
 */
public interface NUILegacyListener {
    void onResult(NXToyResult result);
}
