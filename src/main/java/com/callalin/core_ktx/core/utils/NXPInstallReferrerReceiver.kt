/*
 * Logs an incoming install-referrer broadcast and fans it out to other receivers named in this
 * receiver's manifest meta-data. onReceive logs the referrer extra and the ordered-broadcast
 * state, then dispatchEvent looks up this component's meta-data. It treats each meta-data value as
 * a BroadcastReceiver class name, creates that class with its no-argument constructor and passes
 * it the same context and intent.
 */
package com.callalin.core_ktx.core.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.callalin.core_ktx.core.log.ToyLog

class NXPInstallReferrerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val referrer = intent?.getStringExtra("referrer")
        ToyLog.dd(
            "isOrderedBroadCast:" + isOrderedBroadcast() + ", resultCode:" + resultCode + ", resultData:" + resultData
        )
        ToyLog.dd("onReceive Context:$context intent:$intent")
        ToyLog.dd("referrer:$referrer")
        dispatchEvent(context, intent)
    }

    // Forwards the intent to every receiver class listed in this receiver's meta-data
    private fun dispatchEvent(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            ToyLog.dd("componentName:" + intent.component)
            // The component names this receiver's own manifest entry; without it there is no
            // meta-data to look up, so the broadcast is only logged.
            if (intent.component == null) {
                return
            }
            val packageManager = context.packageManager
            val receiverInfo = packageManager.getReceiverInfo(
                intent.component!!,
                PackageManager.GET_META_DATA
            )
            val metaKeys = receiverInfo.metaData?.keySet() ?: return
            for (key in metaKeys) {
                val receiverName = receiverInfo.metaData.getString(key)
                ToyLog.dd("meta key:$key, meta value:$receiverName")
                // Each class is tried on its own, so a missing or non-receiver class is logged and
                // the remaining entries still run.
                try {
                    val receiverClass =
                        Class.forName(receiverName).newInstance() as BroadcastReceiver
                    receiverClass?.onReceive(context, intent)
                } catch (e: Exception) {
                    ToyLog.dd("BroadcastReceiver class not found. name:$receiverName")
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            ToyLog.dd("Package name not found. error:$e")
        }
    }
}
