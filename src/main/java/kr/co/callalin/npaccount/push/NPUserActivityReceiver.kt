package kr.co.callalin.npaccount.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.callalin.platform.ui.push.NUIUserActivityDetection

/**
 * Hears the user's activity transitions (Google's activity recognition) and the timeout alarms of
 * the pushes that wait for them (NUIUserActivityDetection loads it by name).
 */
class NPUserActivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NUIUserActivityDetection().onReceive(context, intent)
    }
}
