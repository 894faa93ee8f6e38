package kr.co.callalin.npaccount.security.device.internal;

/**
 * This device's trusted-device status, and the npToken under which it was fetched.
 */
public class TrustedDeviceStatus {
    private final TrustedDeviceStatusType type;
    private final String npToken;

    public TrustedDeviceStatus(TrustedDeviceStatusType type, String npToken) {
        this.type = type;
        this.npToken = npToken;
    }

    public TrustedDeviceStatusType getType() {
        return type;
    }

    public String getNpToken() {
        return npToken;
    }
}
