package com.callalin.platform.ui.push

/**
 * The push server's own error codes.
 */
enum class NUIPushErrorCode(val value: Int) {
    /** The push token is registered for another app instance: the device needs a new token. */
    DuplicatedToken(40901)
}
