/*
 * The result of a trusted-device status request, with the same constructor set as the settings
 * result for success and failure answers.
 */
package kr.co.callalin.npaccount.security.device.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;

/**
 * This device's trusted-device status as requested.
 */
public class NXPTrustedDeviceStatusResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPTrustedDeviceStatusResult() {
        super();
    }

    public NXPTrustedDeviceStatusResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPTrustedDeviceStatusResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Stays UNKNOWN until a status is set, which is what a result built by an error
         * constructor keeps unless it is set later.
         */
        public NXPTrustedDeviceStatus status = NXPTrustedDeviceStatus.UNKNOWN;
    }
}
