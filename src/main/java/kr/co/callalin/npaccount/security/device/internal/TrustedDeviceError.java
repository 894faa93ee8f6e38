/*
 * Pairs each trusted-device failure with a code and a string resource id; getMessage resolves the
 * id through the given reader each time it is called.
 */
package kr.co.callalin.npaccount.security.device.internal;

import com.callalin.core_ktx.localization.NXPStringResourceReader;
import com.callalin.npaccount.R;

/**
 * The trusted devices' own failures: their codes and messages.
 */
public enum TrustedDeviceError {
    NEED_TO_LOGIN(9602, R.string.npres_trusted_device_need_to_login),
    GUEST_UNSUPPORTED(9603, R.string.npres_trusted_device_guest_unsupported),
    CAN_NOT_REGISTER_ANYMORE(9604, R.string.npres_trusted_device_can_not_register_anymore),
    /**
     * Uses the generic request-failed message rather than one of its own.
     */
    INTERNAL_ERROR(9605, R.string.npres_request_failed);

    private final int code;
    private final int message;

    TrustedDeviceError(int code, int message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage(NXPStringResourceReader reader) {
        return reader.getString(message);
    }
}
