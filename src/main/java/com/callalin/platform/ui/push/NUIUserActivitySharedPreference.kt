/*
 * Keeps all activity-detection state in one private SharedPreferences file that every instance
 * shares. Each setter writes with apply(), so the value is readable at once and reaches disk in
 * the background. Conditions and waiting pushes are stored as JSON text through NXPJsonUtil. Every
 * read therefore parses the whole list or map, and every change to one push rewrites the whole
 * map.
 */
package com.callalin.platform.ui.push

import android.content.Context
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.model.NUIActivityDetectionCondition
import com.callalin.platform.ui.push.model.NUIActivityDetectionPushInfo

/**
 * What activity detection keeps on the device: the user's answer to its permission, its
 * registration, how it notifies (NOTI_TYPE_*), the last activities seen, the conditions and the
 * pushes that wait (by push id).
 */
class NUIUserActivitySharedPreference(context: Context) {
    /**
     * The file name is fixed, so instances built from any context read and write the same data.
     */
    private val preference = context.getSharedPreferences("NUIUserActivityDetection", Context.MODE_PRIVATE)

    fun getFirstTimeAskingActivityDetection() = preference.getBoolean(KEY_ASKED, false)
    fun setFirstTimeAskingActivityDetection(asked: Boolean) = preference.edit().putBoolean(KEY_ASKED, asked).apply()
    fun getGrantedActivityDetection() = preference.getBoolean(KEY_GRANTED, false)
    fun setGrantedActivityDetection(granted: Boolean) = preference.edit().putBoolean(KEY_GRANTED, granted).apply()

    /** On unless the user turned it off. */
    fun getEnableActivityDetection() = preference.getBoolean(KEY_ENABLED, true)
    fun getRequestActivityDetectionResult() = preference.getBoolean(KEY_REGISTERED, false)
    fun setRequestActivityDetectionResult(registered: Boolean) = preference.edit().putBoolean(KEY_REGISTERED, registered).apply()
    /**
     * A stored null or a missing key reads as an empty string.
     */
    fun getNotificationType(): String = preference.getString(KEY_TYPE, "").orEmpty()
    fun setNotificationType(type: String) = preference.edit().putString(KEY_TYPE, type).apply()
    fun getPreviousActionInfo(): String = preference.getString(KEY_PREVIOUS, "").orEmpty()
    fun setPreviousActionInfo(info: String) = preference.edit().putString(KEY_PREVIOUS, info).apply()

    /**
     * A missing key gives an empty string to the parser; a null result becomes an empty list.
     */
    fun getDetectionConditionList(): List<NUIActivityDetectionCondition> =
        NXPJsonUtil.fromObject<List<NUIActivityDetectionCondition>>(preference.getString(KEY_CONDITIONS, "")) ?: listOf()

    fun saveDetectionConditionList(conditions: List<NUIActivityDetectionCondition>) =
        preference.edit().putString(KEY_CONDITIONS, NXPJsonUtil.toJsonString(conditions)).apply()

    /**
     * Same fallback as the condition list: no saved map, or one that does not parse to a map,
     * gives an empty map.
     */
    fun getPushInfoList(): Map<String, NUIActivityDetectionPushInfo> =
        NXPJsonUtil.fromObject<Map<String, NUIActivityDetectionPushInfo>>(preference.getString(KEY_PUSHES, "")) ?: mapOf()

    /**
     * Reads the saved map, adds or replaces the entry for this push id, and writes the whole map
     * back.
     */
    fun savePushInfo(pushId: String, pushInfo: NUIActivityDetectionPushInfo) = savePushInfoList(getPushInfoList() + (pushId to pushInfo))

    /**
     * Removing an id that is not saved leaves the map as it was but still rewrites it.
     */
    fun removePushInfo(pushId: String) = savePushInfoList(getPushInfoList() - pushId)

    private fun savePushInfoList(pushes: Map<String, NUIActivityDetectionPushInfo>) =
        preference.edit().putString(KEY_PUSHES, NXPJsonUtil.toJsonString(pushes)).apply()

    /**
     * These strings are the stored keys; renaming one makes values already saved unreadable.
     */
    private companion object {
        const val KEY_ASKED = "firstTimeAskingActivityDetection"
        const val KEY_GRANTED = "grantedActivityDetection"
        const val KEY_ENABLED = "enableActivityDetection"
        const val KEY_REGISTERED = "requestActivityDetectionResult"
        const val KEY_TYPE = "notificationType"
        const val KEY_PREVIOUS = "previousActionInfo"
        const val KEY_CONDITIONS = "detectionConditionList"
        const val KEY_PUSHES = "pushInfoList"
    }
}
