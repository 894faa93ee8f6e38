/*
 * Holds shared constants: local storage keys, and request codes that tag activity results such as
 * the screen-capture consent request.
 */
package io.lorralor.android.apptest.utility

class Global {
    companion object {
        const val LOCAL_STORE_TYPE = "lorralor"
        const val LOCAL_STORE_SESSION_LOG_KEY = "session_log"

        const val REQUEST_SCREEN_SHARING = 1111
        const val REQUEST_SCREEN_SHARING_PERM = 2222
        const val REQUEST_OVERLAY_PERMISSION = 3333
        const val REQUEST_EXTERNAL_STORAGE_PERMISSION = 4444
    }
}
