/*
 * Resets the SDK's stored state in two steps. First it clears a fixed list of preference files
 * plus any file names registered in a common key set. Then it looks up a list of classes by name
 * through reflection and runs the finalizer held in each one's static finalizer field.
 * resetApplication runs the steps in that order and re-initialises through NXPApplicationManager
 * only when every finalizer succeeded.
 */
package com.callalin.core_ktx.core.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.callalin.core_ktx.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.NXPFinalizer

object NXPDisposalUtil {
    /**
     * These are preference file names passed to getSharedPreferences, not keys inside a file.
     */
    const val APP_PREF_NAME = "toy_pref"
    const val NEXON_COM_PREF_NAME = "nxinfo"
    const val AUTH_PLUGIN_PRE_NAME = "NPSNSPref"
    const val PUSH_PREF_NAME = "NotificationData"
    const val PUSH_CLASS_PREF_NAME = "RECV_CLASS_NAME"
    const val PUSH_GCM_PREF_NAME = "NPAccountGCMPref"
    const val PROMOTION_PREF_NAME = "promotion_pref"
    const val EVE_PREF_NAME = "eve_pref"
    const val STORE_PREF_NAME = "com.callalin.platform.store.internal.preferences.APP_SETTINGS"
    const val APPLE_SIGNIN_PREF_NAME = "nxpAppleSignInOAuthPreference"
    const val ENCRYPTED_SESSION_PREF_NAME = "encryptedSessionPref"

    /**
     * SDK에서 사용하는 preference들과 공통 preference 키 세트에 등록된 preference들을 모두 초기화한다.
     */
    fun clearAllPreferences(context: Context) {
        val prefNameList: MutableList<String> = ArrayList()
        prefNameList.add(APP_PREF_NAME)
        prefNameList.add(NEXON_COM_PREF_NAME)
        prefNameList.add(AUTH_PLUGIN_PRE_NAME)
        prefNameList.add(PUSH_PREF_NAME)
        prefNameList.add(PUSH_CLASS_PREF_NAME)
        prefNameList.add(PUSH_GCM_PREF_NAME)
        prefNameList.add(PROMOTION_PREF_NAME)
        prefNameList.add(EVE_PREF_NAME)
        prefNameList.add(STORE_PREF_NAME)
        prefNameList.add(APPLE_SIGNIN_PREF_NAME)
        prefNameList.add(ENCRYPTED_SESSION_PREF_NAME)

        val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Extra file names come from the string set stored under this key in the default
        // preferences. The key is removed once its names are queued, and the default preferences
        // file itself is not cleared.
        val commonPrefSet: Set<String>? = pref.getStringSet("NXPCommonPrefKeySetName", null)
        if (!commonPrefSet.isNullOrEmpty()) {
            prefNameList.addAll(commonPrefSet)
            pref.edit().remove("NXPCommonPrefKeySetName").apply()
        }
        clearPreferences(context, prefNameList)
    }

    /**
     * Each name opens its file in MODE_PRIVATE, creating it if it is absent, and clears every key
     * in it. apply() writes asynchronously, so values are empty in memory on return but the disk
     * write may still be pending. A name listed twice is simply cleared twice.
     */
    fun clearPreferences(context: Context, prefNameList: List<String>) {
        for (name in prefNameList) {
            val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            prefs.edit().clear().apply()
        }
    }

    /**
     * Uses the application context, falling back to the base context, and returns false if neither
     * exists. Preferences are cleared even if disposal then fails, and onCreate is rerun only
     * after every class was finalized.
     */
    fun resetApplication(): Boolean {
        var context = NXPApplicationManager.applicationContext
        if (context == null) {
            context = NXPApplicationManager.baseContext
        }

        if (context != null) {
            clearAllPreferences(context)
            if (disposeToyInstance()) {
                NXPApplicationManager.application?.let { NXPApplicationManager.onCreate(it) }
                return true
            }
        }

        return false
    }

    fun disposeToyInstance(): Boolean {
        val classes = arrayOf(
            "kr.co.callalin.npaccount.NPAccount",
            "com.callalin.platform.store.NexonStore",
            "kr.co.callalin.npaccount.billing.NXPBilling",
            "kr.co.callalin.npaccount.NXToyLocaleManager",
            "kr.co.callalin.npaccount.promotion.NXBannerManager",
            "kr.co.callalin.npaccount.board.NXBoardManager",
            "kr.co.callalin.npaccount.plate.NXToyPlateManager",
            "kr.co.callalin.npaccount.setting.NPOptionManager",
            "kr.co.callalin.npaccount.promotion.NPPromotionPrefCtl",
            "kr.co.callalin.npaccount.eve.NXPEvePrefCtl",
            "com.callalin.platform.store.vendor.VendorHolder",
            "kr.co.callalin.mdev.android.activity.NPActivityResultManager",
            "kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager",
            "kr.co.callalin.mdev.work.NXPJobManager",
            "kr.co.callalin.npaccount.auth.NXPProviderManager",
            "kr.co.callalin.npaccount.services.NXPService",
            "kr.co.callalin.npaccount.promotion.NPPromotionManager",
            "kr.co.callalin.npaccount.push.NXPPush",
            "kr.co.callalin.npaccount.security.device.NXPTrustedDevice",
            "com.callalin.platform.games.Games",
            "com.callalin.legacy.core.session.NXToySessionManager",
        )
        // A failure on one class does not stop the loop, so every remaining class is still
        // finalized. result becomes false if any class is missing, lacks the field, or holds
        // something that is not an NXPFinalizer. field[null] reads a static field, and
        // Class.forName runs the class's static initialisation if it has not run yet.
        var result = true
        for (className in classes) {
            try {
                val clazz = Class.forName(className)
                val field = clazz.getDeclaredField("finalizer")
                field.isAccessible = true
                val finalizer = field[null] as NXPFinalizer
                finalizer.finalize()
            } catch (e: Exception) {
                ToyLog.e("failed to finalize instance of $className. exception : $e")
                e.printStackTrace()
                result = false
            }
        }

        return result
    }
}
