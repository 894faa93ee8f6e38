package com.callalin.platform.ui.policy.permission

/**
 * The request codes of the platform's own permission requests.
 */
enum class NUIPermissionRequestCodes(val code: Int) {
    REQUEST_PERMISSIONS_FILE_CHOOSER(10012)
}
