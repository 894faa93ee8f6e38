package com.callalin.core_ktx.core

/**
 * Error codes that the platform SDK's own device lookups report.
 */
enum class NXPErrorCode(val code: Int) {
    SUCCESS(0),
    GOOGLE_GET_ADVERTISING_FAILED(9001),
    ID_FOR_VENDOR_FAIL_INFO(9101),
    ID_FOR_VENDOR_EXCEPTION(9102),
    ID_FOR_VENDOR_CANCEL(9103)
}
