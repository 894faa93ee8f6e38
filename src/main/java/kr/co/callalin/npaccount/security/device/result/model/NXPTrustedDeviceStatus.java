package kr.co.callalin.npaccount.security.device.result.model;

/**
 * This device's trusted-device status as the game hears it; UNKNOWN when it could not be had.
 */
public enum NXPTrustedDeviceStatus {
    UNKNOWN, NOT_REGISTERED_ANY_DEVICE, NOT_REGISTERED_DEVICE, REGISTERED, CAN_NOT_REGISTER_ANYMORE
}
