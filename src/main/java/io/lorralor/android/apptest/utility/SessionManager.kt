/*
 * Keeps a session id and its start and end times in epoch seconds, persisted through
 * SharedPreferenceManager by a property delegate, and pings the server every minute while the app
 * is in the foreground. init always starts a fresh session. onForeground restarts the timer and,
 * for authenticated users, opens a new id after more than 600 seconds idle. onBackground records
 * the end time, stops the timer and pings once.
 */
package io.lorralor.android.apptest.utility

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import java.util.Date
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal object SessionManager {

    /**
     * The random default is generated once, when the object initializes, and is read back until a
     * setter writes the key.
     */
    var sessionId: String by preference(
        "SESSION_ID",
        KmmCommonUtil.generateRandomString(12)
    )
        private set

    private var sessionStartTime: Long by preference(
        "SESSION_START_TIME",
        getTime()
    )

    private var sessionEndTime: Long by preference(
        "SESSION_END_TIME",
        getTime()
    )

    /**
     * Idle gap in seconds: an end time of 1000 and a current time of 1601 gives 601, which counts
     * as expired.
     */
    private const val NEW_SESSION_SEC = 600L

    private const val PING_TIMER = "PING_TIMER"
    private const val PING_INTERVAL = 60_000L

    // Backs a property with a shared preference entry; String, Long and Boolean are stored, other types keep the default.
    private inline fun <reified T> preference(key: String, default: T): ReadWriteProperty<Any, T> =
        object : ReadWriteProperty<Any, T> {
            override fun getValue(thisRef: Any, property: KProperty<*>): T {
                // T is reified, so this dispatches on the declared property type; the Long
                // properties take the Long branch.
                return when (T::class) {
                    String::class -> SharedPreferenceManager.get(key, default as String) as T
                    Long::class -> SharedPreferenceManager.get(key, default as Long) as T
                    Boolean::class -> SharedPreferenceManager.get(key, default as Boolean) as T
                    else -> default
                }
            }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
                when (T::class) {
                    String::class -> SharedPreferenceManager.put(key, value as String)
                    Long::class -> SharedPreferenceManager.put(key, value as Long)
                    Boolean::class -> SharedPreferenceManager.put(key, value as Boolean)
                }
            }
        }

    fun init() {
        sessionId = KmmCommonUtil.generateRandomString(12)
        sessionStartTime = getTime()
        sessionEndTime = getTime()
        startSendPingTimer()
    }

    fun onForeground() {
        startSendPingTimer()

        // Users neither logged in nor authenticated keep their old session and end time, though
        // the ping timer was already started above.
        if (!KmmRemoteAppTestDataManager.isLoggedIn && !KmmIdentityManager.hasAuth()) {
            return
        }

        val time = getTime()

        // Example: end 1000, now 1700 gives 700 > 600, so a new id starts at 1700; the end time is
        // updated in either case.
        if (isSessionTimeExpired()) {
            sessionId = KmmCommonUtil.generateRandomString(12)
            sessionStartTime = time
        }
        sessionEndTime = time
    }

    fun isSessionTimeExpired() =
        (getTime() - sessionEndTime) > NEW_SESSION_SEC

    fun onBackground() {
        sessionEndTime = getTime()
        JobManager.cancelTimer(PING_TIMER)
        sendPing()
    }

    fun updateEndTime() {
        sessionEndTime = getTime()
    }

    private fun getTime(): Long {
        // Milliseconds are truncated to whole seconds, matching NEW_SESSION_SEC and the 60-second
        // ping check.
        return Date().time / 1000
    }

    private fun startSendPingTimer() {
        // The first ping fires after 60 seconds and then every 60 seconds; the shared PING_TIMER
        // key lets onBackground cancel it.
        JobManager.runTimer(
            PING_TIMER,
            PING_INTERVAL,
            PING_INTERVAL
        ) { sendPing() }
    }

    private fun sendPing() {
        if (!KmmRemoteAppTestDataManager.isLoggedIn) {
            return
        }
        val startSec = getTime() - sessionStartTime
        // Sessions younger than 60 seconds send no ping: a start of 1000 and a current time of
        // 1059 gives 59.
        if (startSec < 60) {
            return
        }

        KmmRemoteAppTestNetwork.callPing(sessionId)
    }
}
