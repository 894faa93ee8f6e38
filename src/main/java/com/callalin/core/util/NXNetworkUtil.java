package com.callalin.core.util;

import android.content.Context;
import android.content.res.Configuration;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.android.NXPApplicationManager;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.npaccount.R;

/**
 * Results of failed requests, and the texts that users see for the request layer's own failures.
 */
public final class NXNetworkUtil {
    private NXNetworkUtil() {
    }

    /**
     * A result of the request's result class (its no-argument constructor) carrying the error; a
     * plain NXToyResult for no class or one that cannot be made.
     */
    public static NXToyResult makeErrorResult(int errorCode, String errorText, String errorDetail, Class<? extends NXToyResult> resultClass) {
        NXToyResult result;
        try {
            result = resultClass != null ? resultClass.getDeclaredConstructor().newInstance() : new NXToyResult();
        } catch (ReflectiveOperationException e) {
            result = new NXToyResult();
        }
        result.errorCode = errorCode;
        result.errorText = errorText;
        result.errorDetail = errorDetail;
        return result;
    }

    /**
     * For a failure of the request layer itself (network, parsing), the text is replaced by the
     * user-facing one in the locale (for example "ko_KR"); the detail keeps what happened. A
     * server's own error text stays.
     */
    public static void convertLocalizedText(String locale, NXToyResult result) {
        if (isRequestLayerError(result.errorCode)) {
            result.errorText = getErrorText(locale, result.errorCode);
        }
    }

    public static String getErrorText(String locale, int errorCode) {
        Configuration configuration = new Configuration();
        configuration.setLocale(NXPLocale.getLocaleCode(locale).toStandardLocale());
        Context context = NXPApplicationManager.INSTANCE.getApplicationContext().createConfigurationContext(configuration);
        return context.getString(isNetworkError(errorCode) ? R.string.npres_check_network : R.string.npres_request_failed);
    }

    private static boolean isNetworkError(int errorCode) {
        return errorCode == NXToyErrorCode.NETWORK_UNAVAILABLE.getCode() || errorCode == NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode()
                || errorCode == NXToyErrorCode.NETWORK_TIMEOUT.getCode() || errorCode == NXToyErrorCode.INVALID_NETWORK.getCode();
    }

    private static boolean isRequestLayerError(int errorCode) {
        return isNetworkError(errorCode) || errorCode == NXToyErrorCode.INVALID_ARGS.getCode() || errorCode == NXToyErrorCode.UNKNOWN_ERROR.getCode()
                || errorCode == NXToyErrorCode.PARSE_ERR1.getCode() || errorCode == NXToyErrorCode.PARSE_ERR3.getCode() || errorCode == NXToyErrorCode.PARSE_ERR5.getCode()
                || errorCode == NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode();
    }
}
