/*
 * Sends analytics events to the Adjust SDK, using the app token, app secret and per-event keys
 * held by NUIEventKeysKeyLoader. initializeEventKeys must succeed first: it builds the Adjust
 * config, marks the provider initialized and registers an activity lifecycle adapter that drives
 * Adjust's resume and pause. trackingEvent maps an event title to its Adjust key and sends the
 * event, routing the PURCHASE title through trackingPurchase for revenue. The user ID from
 * setUserID is attached to each event and, with the debug flag, is saved to and restored from
 * activity instance state.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

internal object NUIEventKeysAdjust : NUIEventKeysProvider() {

    /**
     * These are bundle keys for the lifecycle adapter; ADJUST_UID is also the callback parameter
     * name for the user ID.
     */
    private const val ADJUST_UID = "uid"
    private const val ADJUST_DEBUG_MODE = "debugMode"
    /**
     * Empty means no user ID, and events then carry no uid parameter.
     */
    private var userID: String = ""
    private var useDebugMode = false

    override fun initializeEventKeys(applicationContext: Context) {
        // Repeated calls return early, so Adjust is created and the adapter registered once per
        // successful initialization.
        if (isInitialized()) return

        val appToken = NUIEventKeysKeyLoader.getAdjustAppToken()
        // Without a token nothing is set up and the provider stays uninitialized, so a later call
        // can retry after setEventKeys loads a token.
        if (appToken.isNullOrBlank()) {
            ToyLog.dd("[Adjust] initializeEventKeys failed : appToken is empty.")
            return
        }

        useDebugMode = NXPApplicationConfigManager.getInstance().nexonEventKeysDebugMode
        ToyLog.dd("[Adjust] use debug : ${useDebugMode}")
        // Debug mode selects the sandbox environment and verbose logging; otherwise the production
        // environment is used.
        val config = AdjustConfig(applicationContext, appToken, if (useDebugMode) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION)
        if (useDebugMode) {
            config.setLogLevel(LogLevel.VERBOSE)
        }

        // The secret is set only when all five parts are positive; otherwise Adjust is configured
        // without one.
        if (NUIEventKeysKeyLoader.isAppSecretAvailable()) {
            config.setAppSecret(
                NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfoID),
                NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo1),
                NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo2),
                NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo3),
                NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo4)
            )
        }

        Adjust.onCreate(config)
        // This is set before the adapter is registered, so its resume and pause handlers, which
        // check this flag, act from the first callback.
        setInitialized(true)
        ToyLog.dd("[Adjust] initializeEventKeys success.")
        NXPActivityLifecycleCallbackManager.getInstance()
            .addActivityLifecycleCallbacks(lifeCycleCallbackAdapter)
        // If an activity is already resumed when this runs, the adapter just registered does not
        // see that resume, so the session is resumed here directly.
        Adjust.onResume()
    }

    override fun trackingEvent(
        applicationContext: Context,
        eventTitle: String,
        parameters: Map<String, Any>
    ) {
        if (isInitialized().not()) {
            ToyLog.dd("[Adjust] trackingEvent failed : initializeEventKeys required.")
            return
        }

        // Takes the key for the adjustKey vendor from the event matching this title; a null or
        // blank key stops the event.
        var eventKey = NUIEventKeysKeyLoader.getEventKey(eventTitle, "adjustKey")
        if (eventKey.isNullOrBlank()) {
            ToyLog.dd("[Adjust] trackingEvent failed : eventKey is empty.")
            return
        }

        // Only this exact, case-sensitive title takes the revenue path.
        if (eventTitle == "PURCHASE") {
            trackingPurchase(applicationContext, eventKey, parameters)
        } else {
            val adjustEvent = AdjustEvent(eventKey)
            if (userID.isNotEmpty()) {
                adjustEvent.addCallbackParameter(ADJUST_UID, userID)
            }

            for ((key, value) in parameters) {
                // Other value types such as maps or lists are dropped; e.g. {level=3, tags=[a]}
                // sends only level, as "3".
                if (value is String || value is Number || value is Boolean) {
                    adjustEvent.addCallbackParameter(key, value.toString())
                }
            }

            ToyLog.dd("[Adjust] tracking event - eventKey : $eventKey, parameters :\n${parameters}")
            Adjust.trackEvent(adjustEvent)
        }
    }

    override fun trackingPurchase(
        applicationContext: Context,
        eventKey: String,
        parameters: Map<String, Any>
    ) {
        // Both keys are required; otherwise nothing is tracked and nothing is logged.
        if (parameters.containsKey("value") && parameters.containsKey(
                "currency"
            )
        ) {
            val adjustEvent = AdjustEvent(eventKey)

            if (userID.isNotEmpty()) {
                adjustEvent.addCallbackParameter(ADJUST_UID, userID)
            }

            // Currency goes through toString, so a non-string value is sent as its string form.
            adjustEvent.setRevenue(
                getDoublePurchaseValue(parameters.getValue("value")),
                parameters["currency"].toString()
            )

            // The remaining entries go out as callback parameters. Unlike trackingEvent, values of
            // every type are kept through toString.
            val tempParameters = parameters.filterNot {
                it.key == "value" || it.key == "currency"
            }

            for ((key, value) in tempParameters) {
                adjustEvent.addCallbackParameter(key, value.toString())
            }

            ToyLog.dd("[Adjust] tracking event - eventKey : $eventKey, parameters :\n${parameters}")
            Adjust.trackEvent(adjustEvent)
        }
    }

    override fun setUserID(applicationContext: Context, userID: String) {
        // An empty ID is ignored, so an ID once set cannot be cleared through this method.
        if (userID.isNotEmpty()) {
            NUIEventKeysAdjust.userID = userID
        }
    }

    override fun deepLink(applicationContext: Context, intent: Intent?) {
        // Only an intent with a data URI reaches Adjust; a null intent or missing data does
        // nothing.
        intent?.data?.let { Adjust.appWillOpenUrl(it, applicationContext) }
    }

    private val lifeCycleCallbackAdapter = object : NXPActivityLifecycleCallbackAdapter() {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            if (bundle != null) {
                // This restores what onActivitySaveInstanceState below stored when the activity is
                // recreated. A stored ID is used only when no ID is currently set.
                val savedUserID = bundle.getString(ADJUST_UID)
                if (userID.isEmpty() && !savedUserID.isNullOrEmpty()) {
                    userID = savedUserID
                }
                // getBoolean returns false when the key is absent, so a bundle saved without this
                // key turns debug mode off.
                useDebugMode = bundle.getBoolean(ADJUST_DEBUG_MODE)
            }
        }

        // Guarded so that lifecycle events before a successful initialization never reach Adjust.
        override fun onActivityResumed(activity: Activity) {
            if (isInitialized()) {
                Adjust.onResume()
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if (isInitialized()) {
                Adjust.onPause()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
            // An empty ID is stored as empty, and onActivityCreated ignores it on restore.
            bundle.putString(ADJUST_UID, userID)
            bundle.putBoolean(ADJUST_DEBUG_MODE, useDebugMode)
        }
    }
}
