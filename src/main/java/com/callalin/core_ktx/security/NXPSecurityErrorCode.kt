package com.callalin.core_ktx.security

/**
 * The security features' result codes.
 */
enum class NXPSecurityErrorCode(val code: Int) {
    /** The service has not turned the trusted devices on (in its console). */
    TRUSTED_DEVICE_CONSOLE_OFF(9601)
}
