/*
 * PermissionManager checks and requests runtime permissions, and after a request returns it
 * explains the denied ones in a popup whose button opens this app's settings page. getPermissions
 * asks the framework for the whole set when any is missing, and the result that the framework
 * reports later is what handleDeniedPermissions takes. The popup text comes from
 * getRationalePermissionMessage, which reads the shared mutable appName, so appName has to be set
 * before a denial is handled.
 */
package io.lorralor.sdk.common.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.widget.SimplePopup

object PermissionManager {

    /**
     * Shared by every caller and read each time a rationale message is built, so the last value
     * assigned is the one shown in the header.
     */
    var appName = ""

    /**
     * Used by getPermissions only when the caller passes a null requestCode.
     */
    private const val ALL_MEDIA_UPLOAD_PERMISSION_REQUEST_CODE = 99921

    /**
     * Shows one popup listing only the denied permissions, with a button that opens this app's
     * settings page. grantResults must be index-aligned with permissions, because filterIndexed
     * reads grantResults[index]. An empty grantResults counts as a cancelled request and reports false.
     */
    fun Activity.handleDeniedPermissions(permissions: Array<String>, grantResults: IntArray, callback: ((isGrantedAll: Boolean) -> Unit)?) {
        if (grantResults.isEmpty()) {
            callback?.invoke(false)
        } else if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            SimplePopup().setBodyText(getRationalePermissionMessage(this@handleDeniedPermissions, permissions.filterIndexed { index, _ ->
                grantResults[index] != PackageManager.PERMISSION_GRANTED
            }))
                .setConfirmBlock {
                    sendUserToSettingAppDetail(this@handleDeniedPermissions)
                }.setConfirmButtonText(getString(R.string.common_text_go_to_set_permissions))
                .showWithContext(this@handleDeniedPermissions)
            // Reports false right away, without waiting on the popup; pressing the settings button
            // does not call the callback again.
            callback?.invoke(false)
        } else {
            callback?.invoke(true)
        }
    }

    /**
     * Array<out String> and Array<String> both erase to String[], so without a distinct JVM name
     * this would clash with the extension above, which also compiles to a method taking the
     * Activity first. The spread copies the array into an Array<String>.
     */
    @JvmName("handleDeniedPermissionsOf")
    fun handleDeniedPermissions(activity: Activity, permissions: Array<out String>, grantResults: IntArray, callback: ((isGrantedAll: Boolean) -> Unit)?) =
        activity.handleDeniedPermissions(arrayOf(*permissions), grantResults, callback)

    /**
     * Opens the system details page for this package; FLAG_ACTIVITY_NEW_TASK starts it in its own
     * task.
     */
    internal fun sendUserToSettingAppDetail(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity.packageName, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setData(uri);
        activity.startActivity(intent)
    }

    /**
     * Returns true when every permission is already granted, and also when context or permissions
     * is null. Otherwise it requests the full array, granted ones included, and returns false; the
     * outcome arrives later through the activity's permission-result callback. Example: CAMERA
     * granted and RECORD_AUDIO denied requests both and returns false. The context is cast to
     * Activity only on that path, so it must be an Activity whenever something is missing.
     */
    fun getPermissions(context: Context?, permissions: Array<String>?, requestCode: Int?): Boolean {
        var result = true

        context?.let {
            permissions?.let {
                if (permissions.map { ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }.any { !it }) {
                    ActivityCompat.requestPermissions(context as Activity, permissions, requestCode ?: ALL_MEDIA_UPLOAD_PERMISSION_REQUEST_CODE)
                    result = false
                }
            }
        }
        return result
    }

    /**
     * A null or empty list gives an empty string. Otherwise the result is the formatted header and
     * a blank line, then one bullet line per known permission. Unknown permissions add nothing,
     * and duplicate entries repeat their bullet.
     */
    fun getRationalePermissionMessage(context: Context, permissions: List<String>?): String {
        return if (permissions.isNullOrEmpty()) {
            ""
        } else StringBuilder().apply {
            append(String.format(context.getString(R.string.android_msg_company_need_permission), appName))
            append("\n\n")
            val filteredPermissions = permissions.toMutableList()
            // READ and WRITE storage map to the same bullet, so READ is dropped when both are
            // present. Example: [READ, WRITE, CAMERA] yields a storage bullet and a camera bullet.
            // Only the first READ entry is removed.
            if (permissions.contains("android.permission.READ_EXTERNAL_STORAGE") && permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                filteredPermissions.remove("android.permission.READ_EXTERNAL_STORAGE")
            }
            filteredPermissions.forEach {
                append(
                    when (it) {
                        // Camera
                        "android.permission.CAMERA" -> String.format("• %s : %s\n", context.getString(R.string.common_text_camera), context.getString(R.string.common_msg_android_permission_camera))
                        // Microphone
                        "android.permission.RECORD_AUDIO" -> String.format("• %s : %s\n", context.getString(R.string.common_text_microphone), context.getString(R.string.common_msg_android_permission_audio_recording))
                        // Location
                        "android.permission.ACCESS_COARSE_LOCATION" -> String.format("• %s : %s\n", context.getString(R.string.common_text_location), context.getString(R.string.common_msg_android_permission_location))
                        // Media storage
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE" -> String.format("• %s : %s\n", context.getString(R.string.common_text_nexon_storage_desc), context.getString(R.string.common_msg_android_permission_storage))
                        "android.permission.BLUETOOTH_CONNECT" -> String.format("• %s : %s\n", context.getString(R.string.common_text_bluetooth), context.getString(R.string.common_msg_android_permission_bluetooth_connect))
                        else -> ""
                    }
                )
            }
        }.toString()
    }
}
