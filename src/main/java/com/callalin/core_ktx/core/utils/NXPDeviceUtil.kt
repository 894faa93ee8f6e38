/*
 * Gets the app set ID: if values are already held in NXPDevice it answers from them, and otherwise
 * it asks the AppSet client and stores what comes back. Every outcome of that lookup reaches the
 * listener exactly once, either as success or as a failure code. The file also checks network
 * availability and reads the default display's size in pixels.
 */
package com.callalin.core_ktx.core.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.DisplayMetrics
import android.view.WindowManager

import com.google.android.gms.appset.AppSet
import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.android.NXPDeviceListener
import com.callalin.core_ktx.core.log.ToyLog

object NXPDeviceUtil {
    /**
     * The stored-value path calls the listener synchronously on the caller's thread. The AppSet
     * path answers later from the Task callbacks, so callers must handle either timing.
     */
    fun processGetAppSetId(context: Context, listener: NXPDeviceListener) {
        if (!NXPDevice.appSetId.isNullOrEmpty()) {
            ToyLog.dd("processGetAppSetId() Scope[${NXPDevice.appSetIdScope}], ID[${NXPDevice.appSetId}] by NXPDevice")
            listener.onSuccessGetAppSetId(NXPDevice.appSetIdScope, NXPDevice.appSetId ?: "")
        } else {
            val client = AppSet.getClient(context)
            val task = client.appSetIdInfo
            task.addOnSuccessListener { info ->
                if (info == null) {
                    listener.onFailureGetAppSetId(NXPErrorCode.ID_FOR_VENDOR_FAIL_INFO.code, "appSetIdInfo is null.")
                    return@addOnSuccessListener
                }
                ToyLog.dd("processGetAppSetId() Scope[${info.scope}], ID[${info.id}] by AppSetInfo")
                // Storing the result before notifying means the next call takes the stored-value
                // branch and skips the AppSet request.
                NXPDevice.setAppSetIdInfo(info.scope, info.id)
                listener.onSuccessGetAppSetId(info.scope, info.id)
            }
            task.addOnFailureListener {
                listener.onFailureGetAppSetId(NXPErrorCode.ID_FOR_VENDOR_EXCEPTION.code, it.localizedMessage ?: "")
            }
            task.addOnCanceledListener {
                listener.onFailureGetAppSetId(NXPErrorCode.ID_FOR_VENDOR_CANCEL.code, "processGetAppSetID canceled.")
            }
        }
    }

    /**
     * No active network counts as unavailable, while a network that is still connecting counts as
     * available.
     */
    fun isAvailableNetwork(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        if (mNetworkInfo == null) {
            // 네트워크 사용 불가능한 상태
            return false
        } else {
            // 네트워크가 연결되어 있거나 접속 중인 상태
            return mNetworkInfo.isConnectedOrConnecting()
        }
    }

    /**
     * Fills a fresh DisplayMetrics from the default display and returns widthPixels;
     * getScreenHeight does the same for heightPixels.
     */
    fun getScreenWidth(wm: WindowManager): Int {
        val displayMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    fun getScreenHeight(wm: WindowManager): Int {
        val displayMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }
}
