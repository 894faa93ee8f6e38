/*
 * Holds the app-test session state in a single shared object: login data parsed from a JSON login
 * result, the login moment, and a queue of in-app survey packs. initWithLoginResult must run
 * first, since it sets loginData and the login time, and reset clears both. Packs enter through
 * addInAppSurveyPackToQueue, which puts each into an event slot or the session or time list on
 * loginData. getCurrentSurveyPackToShow then picks one in the order event, session, time.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmAppTestAuthMethod
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.LogInData
import kotlinx.serialization.json.JsonObject

object KmmRemoteAppTestDataManager {
    var loginData: LogInData? = null

    var currentEventBasedPack: KmmSurveyPack? = null

    var authMethod: KmmAppTestAuthMethod = KmmAppTestAuthMethod.USER_CODE
    var campaignId: String? = null

    /**
     * Epoch seconds at login; getCurrentSurveyPackToShow uses it to find the minutes elapsed since
     * login. It stays 0 until initWithLoginResult runs.
     */
    private var loginEpochSeconds: Long = 0L
    
    // janus room
    var janusRoomInfo: KmmJanusRoomInfo? = null
    
    var mobileUXId: String? = null
    var currentBuildNumber: Int = 0
    
    var forceStream: Boolean? = null
    var forceHideHover: Boolean? = null

    val showFunctionButton: Boolean
        get() = loginData != null && !loginData!!.hideHoverButton

    /**
     * True only when the function button is hidden but quick feedback is enabled, so the two
     * buttons never show together.
     */
    val showQuickFeedbackButton: Boolean
        get() = !showFunctionButton && loginData != null && loginData!!.isShowQuickFeedback

    fun reset() {
        loginData = null
        loginEpochSeconds = 0L
    }

    fun getCurrentSurveyPackToShow(): KmmSurveyPack? {
        // The event pack wins and stays set across calls; only removeInAppSurveyPackFromQueue
        // clears it.
        currentEventBasedPack?.let { return it }

        // Picks the first pack whose activationSession is at most sessionCount, or 1 when the
        // count is missing. Packs with no trigger rule never match.
        val currentSessionPack = loginData?.sessionBasedSurveyPacks?.find {
            it.triggerRule?.let { r ->
                r.type == "session" && r.activationSession <= (loginData?.sessionCount ?: 1)
            } ?: false
        }
        // The chosen pack is taken off the list, so later calls move on to the next one.
        loginData?.sessionBasedSurveyPacks = loginData?.sessionBasedSurveyPacks?.filter {
            it.objectId != currentSessionPack?.objectId
        }
        currentSessionPack?.let { return it }

        // elapsed minutes since login are added to the stored total session time
        val currentTimePack = loginData?.timeBasedSurveyPacks?.find {
            it.triggerRule?.let { r ->
                val totalSessionTime = (loginData?.totalSessionTime ?: 0) + ((Clock.System.now().epochSeconds - loginEpochSeconds) / 60).toInt()
                r.type == "time" && r.activationTime <= totalSessionTime
            } ?: false
        }
        loginData?.timeBasedSurveyPacks = loginData?.timeBasedSurveyPacks?.filter {
            it.objectId != currentTimePack?.objectId
        }

        return currentTimePack
    }

    fun addInAppSurveyPackToQueue(pack: KmmSurveyPack?) {
        if (pack == null) { return }

        // Packs with any other trigger type, or none, are ignored.
        when (pack.triggerRule?.type) {
            "event" -> {
                currentEventBasedPack = pack
            }
            "session" -> {
                val sessionBasedSubmissions = (loginData?.sessionBasedSurveyPacks ?: mutableListOf<KmmSurveyPack>()).toMutableList()
                // The new pack goes to the front, and distinct keeps the first of equal packs.
                // Without loginData the assignment is skipped and the pack is lost.
                sessionBasedSubmissions.add(0, pack)
                loginData?.sessionBasedSurveyPacks = sessionBasedSubmissions.distinct().toList()
            }
            "time" -> {
                val timeBasedSubmissions = (loginData?.timeBasedSurveyPacks ?: mutableListOf<KmmSurveyPack>()).toMutableList()
                timeBasedSubmissions.add(0, pack)
                loginData?.timeBasedSurveyPacks = timeBasedSubmissions.distinct().toList()
            }
        }
    }
    fun removeInAppSurveyPackFromQueue(pack: KmmSurveyPack?) {
        if (pack == null) { return }
        val objectId = pack.objectId

        // A match on the event pack clears only that slot and leaves both lists untouched.
        if (objectId == currentEventBasedPack?.objectId) {
            currentEventBasedPack = null

        } else {
            loginData?.let {
                it.timeBasedSurveyPacks = it.timeBasedSurveyPacks?.filter { pack -> pack.objectId != objectId }
            }
            loginData?.let {
                it.sessionBasedSurveyPacks = it.sessionBasedSurveyPacks?.filter { pack -> pack.objectId != objectId }
            }
        }
    }

    fun initWithLoginResult(data: JsonObject) {
        loginData = LogInData(data)
        loginEpochSeconds = Clock.System.now().epochSeconds
    }

    val isLoggedIn: Boolean
        get() = (loginData != null)

    fun showMobileTouchPoint(): Boolean {
        // Returns false when not logged in or when the flag is absent.
        return loginData?.isTouchpointAllowed ?: false
    }
}
