package com.callalin.platform.ui.policy.permission

import android.app.Activity
import android.app.AlertDialog
import android.app.Fragment
import android.content.Context
import android.content.pm.PackageManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import java.util.concurrent.ConcurrentHashMap

/**
 * The platform's runtime permissions: whether one is granted or declared, the SDK's explanation
 * before the system asks, and the system's request. requestPermissionsInternal answers what the app
 * holds already at once and asks the rest of the user, the answer (which the activity hands on
 * through NPAccount's onRequestPermissionsResult) going to the request's callback, once;
 * requestPermissionsWithoutExplanation hears its answer through a fragment without a view that the
 * request adds to the activity.
 */
object NUIRuntimePermission {
    private val callbacks = ConcurrentHashMap<Int, (Int, Array<String>, IntArray) -> Unit>()

    fun requestPermissionsInternal(
        activity: Activity,
        info: NUIRequestPermissionInfo,
        requestCode: Int,
        callback: (requestCode: Int, permissions: Array<String>, grantResults: IntArray) -> Unit
    ) {
        val permissions = info.permissions.keys.toTypedArray()
        if (permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            callback(requestCode, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
            return
        }
        callbacks[requestCode] = callback
        activity.requestPermissions(permissions, requestCode)
    }

    /** The user's answer to a request of requestCode; false when it is not one of these. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        val callback = callbacks.remove(requestCode) ?: return false
        callback(requestCode, permissions, grantResults)
        return true
    }

    fun isGrantsAllPermission(grantResults: IntArray): Boolean = grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    fun checkGrantedPermission(context: Context, manifestPermission: String): Boolean =
        context.checkSelfPermission(manifestPermission) == PackageManager.PERMISSION_GRANTED

    fun isPermissionFromManifest(context: Context, permission: String): Boolean = try {
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions?.contains(permission) == true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * The explanation: the listener gets SUCCESS when the user goes on, USER_CANCEL when not.
     */
    fun showPermissionConfirmDialog(activity: Activity, permissions: Array<String>, listener: (NXToyResult) -> Unit) {
        val context = NUILocaleManager.localizedContext(activity)
        AlertDialog.Builder(activity)
            .setMessage(context.getString(R.string.npres_runtime_permission_confirm_msg))
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener(NXToyResult(NXToyErrorCode.SUCCESS.code, "")) }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                listener(NXToyResult(NXToyErrorCode.USER_CANCEL.code, context.getString(R.string.npres_runtime_permission_denied), permissions.joinToString()))
            }
            .show()
    }

    /**
     * The system's request; the listener gets its answer (request code, permissions, grant results).
     */
    fun requestPermissionsWithoutExplanation(
        activity: Activity,
        permissions: Array<String>,
        permissionRequestCode: Int,
        listener: (Int, Array<String>, IntArray) -> Unit
    ) {
        val request = PermissionRequest()
        request.permissions = permissions
        request.requestCode = permissionRequestCode
        request.listener = listener
        activity.fragmentManager.beginTransaction().add(request, "NUIRuntimePermission$permissionRequestCode").commitAllowingStateLoss()
    }

    /**
     * Asks once it is added, hears the answer and leaves; it is kept across a configuration change.
     */
    class PermissionRequest : Fragment() {
        internal var permissions: Array<String> = arrayOf()
        internal var requestCode = 0
        internal var listener: ((Int, Array<String>, IntArray) -> Unit)? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            retainInstance = true
            // One restored with its process has nothing to ask: the answer still comes, and it leaves.
            if (permissions.isNotEmpty()) requestPermissions(permissions, requestCode)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            listener?.invoke(requestCode, permissions, grantResults)
            listener = null
        }
    }
}
