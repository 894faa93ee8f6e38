package com.callalin.platform.ui.push

import android.content.Context
import com.callalin.core_ktx.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.google.firebase.messaging.FirebaseMessaging

/**
 * The device's FCM token.
 */
object NUIFcmUtil {
    /** Gets the token and registers the device with it (NUIPush.registerPush). */
    fun registerToken(context: Context) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                NUIPush.getInstance().registerPush(context.applicationContext, task.result, null)
            } else {
                ToyLog.e(Push.PUSH, "FCM token failed: ${task.exception}")
            }
        }
    }

    /**
     * Deletes the token; with reRegister the device registers again with a new one (a token that the
     * push server took for another device).
     */
    fun deleteInstanceId(reRegister: Boolean) {
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener {
            if (reRegister) {
                FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                    NXPApplicationManager.applicationContext?.let { NUIPush.getInstance().registerPush(it, token, null) }
                }
            }
        }
    }
}
