package com.callalin.core_ktx.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager

/**
 * Reads the mobile network the device is on, and its phone number.
 */
object NXPTelephonyUtil {
    /**
     * The mobile country code of the current network operator, or null without one.
     */
    fun getMcc(context: Context): String? = networkOperator(context)?.substring(0, 3)

    /**
     * The mobile network code of the current network operator, or null without one.
     */
    fun getMnc(context: Context): String? = networkOperator(context)?.substring(3)

    /**
     * The line's phone number, or "" when it is unknown or the app may not read it.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getPhoneNumber(context: Context): String =
        try {
            telephonyManager(context).line1Number ?: ""
        } catch (e: SecurityException) {
            ""
        }

    private fun networkOperator(context: Context): String? =
        telephonyManager(context).networkOperator?.takeIf { it.length > 3 }

    private fun telephonyManager(context: Context) =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
}
