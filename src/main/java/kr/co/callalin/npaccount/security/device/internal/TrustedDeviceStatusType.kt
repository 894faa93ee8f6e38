package kr.co.callalin.npaccount.security.device.internal

/**
 * This device's trusted-device status by the server's code; value names its NXPTrustedDeviceStatus.
 */
enum class TrustedDeviceStatusType(val code: Int, val value: String) {
    NOT_REGISTERED_ANY_DEVICE(0, "NOT_REGISTERED_ANY_DEVICE"),
    NOT_REGISTERED_DEVICE(1, "NOT_REGISTERED_DEVICE"),
    REGISTERED(2, "REGISTERED"),
    CAN_NOT_REGISTER_ANYMORE(3, "CAN_NOT_REGISTER_ANYMORE");

    companion object {
        /** The status of the server's code; null for a code it does not define. */
        fun from(code: Int): TrustedDeviceStatusType? = values().firstOrNull { it.code == code }
    }
}
