package com.callalin.platform.ui.policy.permission

import android.app.Activity
import android.content.pm.PackageManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Runtime permission requests: what the app holds already is answered at once; the rest is asked
 * of the user, and the answer (which the activity hands on through NPAccount's
 * onRequestPermissionsResult) goes to the request's callback, once.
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
}
