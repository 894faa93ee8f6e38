package com.callalin.platform.ui.policy.permission

/**
 * The request codes of the platform's runtime permission requests.
 */
enum class NUIPermissionRequestCodes(val code: Int) {
    REQUEST_PERMISSIONS_FILE_CHOOSER(10012),
    REQUEST_USER_ACTIVITY_TRANSITION(18401),
    REQUEST_PHONE_NUMBER(18402)
}
