package com.callalin.platform.ui.cart

import com.callalin.core.requestpostman.constants.NXToyErrorCode

/** The cart's own errors, by the SDK's error codes. */
enum class NUICartErrorCode(val rawValue: Int) {
    InvalidParameter(NXToyErrorCode.INVALID_ARGS.code)
}
