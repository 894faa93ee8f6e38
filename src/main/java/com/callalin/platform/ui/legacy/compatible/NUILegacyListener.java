package com.callalin.platform.ui.legacy.compatible;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Hears the result of a platform screen in the legacy result type: errorCode 0 for success.
 */
public interface NUILegacyListener {
    void onResult(NXToyResult result);
}
