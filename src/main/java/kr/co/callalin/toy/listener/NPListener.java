package kr.co.callalin.toy.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Hears the result of a platform SDK call: errorCode 0 for success, else the error's code and text.
 */
public interface NPListener {
    void onResult(NXToyResult result);
}
