package com.callalin.platform.ui.store

/**
 * A store failure: its code (the SDK's result code), what failed (errorText) and why
 * (errorDescription).
 */
class NUIStoreError(
    val code: Int,
    val errorText: String,
    val errorDescription: String
) : Throwable(errorText) {
    override fun toString() = "NUIStoreError(code:$code, errorText:$errorText, errorDescription:$errorDescription)"
}
