package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Hears what becomes of a base plate: closed by the user (an NXToyCloseResult), failed, or an item
 * the app cannot open (FEATURE_NOT_SUPPORTED, the item's id in errorDetail).
 */
public interface NPPlateListener {
    void onResult(NXToyResult result);
}
