/*
 * Sends the app's analytics logs and settings to the NPAnalytics singleton. A callback registered
 * in the init block runs initialize when the application is created. initialize configures
 * NPAnalytics from the application config, presets field filters and subscribes to session
 * changes, game identifier changes and WAF errors. Those observers, together with process start
 * and stop events, turn into log sends. Session changes also keep one shared userInfo object in
 * sync with NPAnalytics. Each public call posts a runnable to the NXLog handler, which checks
 * isInitialized, may retry a pending log sender restart, forwards the call and hands the result to
 * the listener on the main thread.
 */
package com.callalin.platform.stat

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXStringUtil
import com.callalin.core.util.NXWAFErrorObserver
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPNXLogDelegate
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.games.GameIdentifiers
import com.callalin.platform.games.GameIdentifiersObserver
import com.callalin.platform.games.Games
import com.callalin.platform.stat.analytics.NPAGameClientInfo
import com.callalin.platform.stat.analytics.NPAUserInfo
// NPAnalytics is an enum singleton: the calls below go to its one instance.
import com.callalin.platform.stat.analytics.NPAnalytics.INSTANCE as NPAnalytics
import com.callalin.platform.stat.analytics.core.NPACallbackManager
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFieldFilterType
import com.callalin.platform.stat.result.NPAnalyticsResult
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * As an object, its init block runs on first access, so the lifecycle hooks exist from then on.
 * Its fields are shared by all callers. userInfo is changed inside runnables posted to the NXLog
 * handler, except for the npsn and nexonSn reset in initialize.
 */
object NXPNXLog : NXPNXLogDelegate {

    // LogSender 재시작 시 사용하는 주기
    private const val LOG_SENDER_PERIOD: Long = 1

    // LogSender 재시작 주기의 TimeUnit
    private val LOG_SENDER_TIME_UNIT: TimeUnit = TimeUnit.SECONDS

    // NXLog 보유 정보
    private var lastToyUserId: String? = null
    /**
     * Becomes true only at the end of an initialize that passes its checks, and nothing here sets
     * it back to false. While it is false, every posted runnable and getCommonField rejects its
     * call, either reporting NXLOG_NOT_INITIALIZE to the listener or returning quietly.
     */
    private var isInitialized = false
    /**
     * Latched to true by restartLogSender. Once set, each send that calls restartLogSenderIfNeeded
     * keeps retrying the restart until one attempt succeeds.
     */
    private var needToRestartLogSender = false

    /**
     * One mutable instance is reused for every NPAnalytics.setUserInfo push. Both setUserInfo
     * overloads write into it, and clearUserInfo only nulls accountNo and sessionId before sending
     * null to NPAnalytics.
     */
    private var userInfo = NPAUserInfo()

    /**
     * Makes sure NPAnalytics.restartLogSender runs at most once at a time. getAndSet claims the
     * attempt, and only a failed attempt sets it back to false so that a later call can retry.
     */
    private var restartedLogSender = AtomicBoolean(false)

    // Login가 Logout 상태가 변할 때 전달 받는 Observer
    private val sessionObserver: NXPToySessionObserver = object : NXPToySessionObserver {
        // A null session is treated as logged out and takes the clearing branch of updateUserInfo.
        override fun onChange(nxToySession: NXToySession?) {
            updateUserInfo(nxToySession)
        }

        override fun onUpdate(nxToySession: NXToySession) {
            updateUserInfo(nxToySession)
        }

        // Compares the session's userId with lastToyUserId to decide whether a TOY_NXCommandInfo
        // log is needed. User info is pushed for every non-null session, even when the user is
        // unchanged. Example: with lastToyUserId "100" and session userId "200", it clears the old
        // info, records "200", rebuilds userInfo and then sends command info for "200".
        private fun updateUserInfo(nxToySession: NXToySession?) {
            var needToSendNxCommandInfo = false
            if (nxToySession != null) {
                if (NXStringUtil.getOrEmpty(nxToySession.userId) != NXStringUtil.getOrEmpty(lastToyUserId)) {
                    needToSendNxCommandInfo = true

                    // With no previous user, as on a first login, nothing is cleared; the new id
                    // is only recorded and pushed.
                    if (NXStringUtil.isNotEmpty(lastToyUserId)) {
                        clearUserInfo()
                    }
                }

                if (needToSendNxCommandInfo) {
                    // lastToyUserId changes only when the user changes, so repeated onUpdate calls
                    // for the same user keep it and send no command info.
                    lastToyUserId = nxToySession.userId
                }

                // The handler runs clearUserInfo's runnable before this one because it was posted
                // first, so the old account data is dropped before userInfo is rebuilt from the
                // new session.
                setUserInfo()
            } else {
                // On logout, command info is always sent, with a null guid that getOrEmpty turns
                // into the guid field, and user info is cleared.
                needToSendNxCommandInfo = true
                lastToyUserId = null

                clearUserInfo()
            }

            if (needToSendNxCommandInfo) {
                // sendNXLog posts to the same handler after the user info runnables above, so this
                // log is enqueued after NPAnalytics has received the updated user info.
                sendNXCommandInfo(lastToyUserId, Games.getInstance())
            }
        }
    }


    // 게임 서버에 변화가 생길 때 전달받는 Observer
    private val gameIdentifiersObserver = GameIdentifiersObserver { gameIdentifiers ->
        val nxToySession = NXToySessionManager.getInstance().session
        // Reads the session at the moment the identifiers change, so the log pairs the new server,
        // character, world and channel ids with whoever is logged in at that time.
        sendNXCommandInfo(nxToySession.userId, gameIdentifiers)
    }

    /**
     * Each WAF error code reported by the request layer becomes a TOY_WAF log. Its body is a JSON
     * object with the single key waferrorcode, holding the code as a string.
     */
    private val wafErrorObserver: NXWAFErrorObserver = NXWAFErrorObserver { errorCode ->
        val logData = NXPJsonUtil.toPrettyPrintingJsonString(
            mutableMapOf("waferrorcode" to errorCode.toString())
        )
        sendNXLog(KEY_TYPE_TOY_WAF, logData)
        ToyLog.dd("sendNXLog with type : $KEY_TYPE_TOY_WAF, logData : $logData")
    }

    /**
     * Only process-wide start and stop are logged, as onResume and onPause. Switching between
     * activities inside the running process therefore produces no entries.
     */
    private val processLifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_STOP) {
            reportProcessLifecycleLog(event)
        }
    }

    /**
     * This callback runs initialize and then logs onCreate. sendNXLog checks isInitialized on the
     * handler, so the onCreate log is accepted only if initialize got past its checks.
     */
    private val applicationLifecycleCallback: NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks =
        NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks { application ->
            ToyLog.dd("NXLog ApplicationLifecycleCallbacks, application: $application")
            initialize(application!!)
            reportProcessLifecycleLog(Lifecycle.Event.ON_CREATE)
        }

    private fun reportProcessLifecycleLog(event: Lifecycle.Event) {
        // linkedMapOf keeps insertion order, so applicationflowtype comes before ostype. For
        // example, ON_STOP gives applicationflowtype = onPause and ostype = A.
        val processLifecycleLogData = linkedMapOf<String, Any>()
        // The observers pass only ON_START, ON_STOP and ON_CREATE. Any other event would leave out
        // the flow type and still send a log carrying only ostype.
        when (event) {
            Lifecycle.Event.ON_START -> {
                processLifecycleLogData[KEY_PROCESS_LIFECYCLE_EVENT] = "onResume"
            }

            Lifecycle.Event.ON_STOP -> {
                processLifecycleLogData[KEY_PROCESS_LIFECYCLE_EVENT] = "onPause"
            }

            Lifecycle.Event.ON_CREATE -> {
                processLifecycleLogData[KEY_PROCESS_LIFECYCLE_EVENT] = "onCreate"
            }

            else -> {}
        }

        processLifecycleLogData[KEY_OS_TYPE] = "A"

        sendNXLog(
            type = KEY_TYPE_MOBILE_APPLICATION_FLOW,
            logData = NXPJsonUtil.toJsonString(processLifecycleLogData)
        )
    }

    /**
     * Combines the service id, the game identifiers and the given guid into a TOY_NXCommandInfo
     * log. reason is always empty, and each nullable id goes through getOrEmpty before
     * serialization.
     */
    private fun sendNXCommandInfo(guid: String?, gameIdentifiers: GameIdentifiers) {
        val logData = NXPJsonUtil.toPrettyPrintingJsonString(
            mutableMapOf(
                KEY_REASON to "",
                KEY_GAME_ID to NXPApplicationConfigManager.getInstance().serviceId,
                KEY_GAME_SERVER_ID to NXStringUtil.getOrEmpty(gameIdentifiers.nxcmdServerID),
                KEY_GAME_USER_ID to NXStringUtil.getOrEmpty(guid),
                KEY_GAME_CHARACTER_ID to NXStringUtil.getOrEmpty(gameIdentifiers.characterID),
                KEY_WORLD_ID to NXStringUtil.getOrEmpty(gameIdentifiers.worldID),
                KEY_CHANNEL_ID to NXStringUtil.getOrEmpty(gameIdentifiers.channelID)
            )
        )
        ToyLog.dd("$KEY_TYPE_TOY_NX_COMMAND_INFO : $logData")
        sendNXLog(KEY_TYPE_TOY_NX_COMMAND_INFO, logData)
    }

    /**
     * The hooks are registered when the object is first accessed. That is before initialize is
     * called by the application lifecycle callback.
     */
    init {
        // Application lifecycle callback 모니터링.
        NXPApplicationLifeCycleManager.getInstance()
            .addApplicationLifecycleCallbacks(applicationLifecycleCallback)

        // Process lifecycle 모니터링.
        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifecycleObserver)
    }


    /**
     * Keys of the Mobile_ApplicationFlow body built in reportProcessLifecycleLog.
     */
    private const val KEY_PROCESS_LIFECYCLE_EVENT = "applicationflowtype"
    private const val KEY_OS_TYPE = "ostype"

    private const val KEY_TYPE_MOBILE_APPLICATION_FLOW = "Mobile_ApplicationFlow"

    /**
     * Type and field keys of the command info body built in sendNXCommandInfo.
     */
    private const val KEY_TYPE_TOY_NX_COMMAND_INFO = "TOY_NXCommandInfo"
    private const val KEY_REASON = "reason"
    private const val KEY_GAME_ID = "gid"
    private const val KEY_GAME_SERVER_ID = "gsid"
    private const val KEY_GAME_USER_ID = "guid"
    private const val KEY_GAME_CHARACTER_ID = "gcid"
    private const val KEY_WORLD_ID = "world_id"
    private const val KEY_CHANNEL_ID = "channel_id"


    /**
     * ToyWaf 에러 감시값 전달시 사용
     */
    private const val KEY_TYPE_TOY_WAF = "TOY_WAF"

    /**
     * @param application : [Application]
     */
    fun initialize(application: Application) {
        // Field filters are preset before the service-id checks below, so they are applied even
        // when initialization stops early.
        val applicationConfigManager = NXPApplicationConfigManager.getInstance()
        applyPresetFilterType()

        val analyticsServiceId = applicationConfigManager.analyticsServiceID
        val toyServiceId = applicationConfigManager.serviceId

        // userId 초기화
        userInfo.npsn = 0L
        // npsn and nexonSn are reset to 0 on every call, before the early returns. A failed
        // initialize therefore still leaves them at zero.
        userInfo.nexonSn = 0L

        // If either id is missing, initialize returns without setting isInitialized, so every
        // later call reports NXLOG_NOT_INITIALIZE.
        if (NXStringUtil.isNull(analyticsServiceId) || NXStringUtil.isNull(toyServiceId)) {
            ToyLog.d(message = "NXLog : context or analyticsServiceId or toyServiceID is null, NXlog init fail.")
            return
        }

        // 현재 NXlog를 사용하지 않는 경우 초기화 하지 않음.
        if (analyticsServiceId == "NotUsed") {
            // An analyticsServiceId of "NotUsed" disables logging in the same way and logs the
            // same message as the missing-id case.
            ToyLog.d(message = "NXLog : context or analyticsServiceId or toyServiceID is null, NXlog init fail.")
            return
        }

        val preference = NXToyCommonPreferenceController.getInstance()

        val gameInfo = NPAGameClientInfo()
        gameInfo.serviceId = analyticsServiceId
        // mid is empty when no preference store is loaded; otherwise the stored uuid is used.
        gameInfo.mid = if (preference.preference == null) "" else preference.uuid


        val nxLogRegionDomain = applicationConfigManager.analyticsRegionHost
        // regionDomain is set only when the host is non-empty and not "NotUsed". Otherwise it
        // stays at whatever gameInfo already holds.
        if (NXStringUtil.isNotEmpty(nxLogRegionDomain)) {
            if (nxLogRegionDomain != "NotUsed") {
                gameInfo.regionDomain = nxLogRegionDomain
            }
        }

        // Custom config (json data 를 통해 config를 변경)
        val nxLogCustomConfig = applicationConfigManager.analyticsCustomConfig
        if (NXStringUtil.isNotEmpty(nxLogCustomConfig)) {
            // If the JSON is malformed, customConfig ends up null, because convertDataToMap
            // catches the parse error.
            gameInfo.customConfig = convertDataToMap(nxLogCustomConfig)
        }

        gameInfo.appLocale = preference.locale
        gameInfo.toyVersion = "1.6.12"

        NPAnalytics.initialize(application, gameInfo)
        // The observers are added only after NPAnalytics.initialize, so none are registered when
        // initialization stops early above.
        Games.getInstance().addGameIdentifiersChangeObserver(gameIdentifiersObserver)
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)
        NXToyRequestPostman.getInstance().addWafErrorObserver(wafErrorObserver)

        ToyLog.d(
            message = "NXLog : initialized with Toy service ID : "
                    + toyServiceId
                    + ", analyticsServiceId :"
                    + analyticsServiceId
                    + ", nxlog version : "
                    + "3.2.13.0"
        )

        // intialize 이후에 필요한 변수 및 객체 초기화
        lastToyUserId = null
        // This is set last, so runnables that ran while initialize was in progress were rejected.
        // lastToyUserId is reset just before it, so the next session with a non-empty userId
        // counts as a change and sends command info.
        isInitialized = true
    }

    /**
     * The whole body runs on the NXLog handler. It rejects the call when not initialized, retries
     * any pending log sender restart, and then forwards to NPAnalytics with a callback that passes
     * the result to dispatchResult.
     */
    fun sendFunnel(
        funnelName: String?, funnelInfo: String?, listener: NXPAnalyticsListener?
    ) {
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.dd("NXLog : NXlog need to init. send fail.")
                    val nxAnalyticsResult =
                        NPACallbackManager.getInstance().createAnalyticsResult(
                            false,
                            NXToyErrorCode.NXLOG_NOT_INITIALIZE
                        )
                    dispatchResult(nxAnalyticsResult, listener)
                    return@Runnable
                }

                // A restart requested through restartLogSender is retried here. Its result is
                // ignored, so the log is enqueued even if the restart failed.
                restartLogSenderIfNeeded(false)

                // A null funnelInfo is forwarded as null and skips the debug line that prints the
                // info.
                if (NXStringUtil.isNull(funnelInfo)) {
                    NPAnalytics.enqueueFunnelLog(funnelName, null) { nxAnalyticsResult ->
                        dispatchResult(nxAnalyticsResult!!, listener)
                    }
                    return@Runnable
                }

                ToyLog.dd("NXLog : enqueueLog " + funnelInfo)

                NPAnalytics.enqueueFunnelLog(funnelName, funnelInfo) { nxAnalyticsResult ->
                    dispatchResult(nxAnalyticsResult!!, listener)
                }
            })
    }

    /**
     * Overload without a listener, used by the internal observers; dispatchResult simply drops the
     * result.
     */
    fun sendNXLog(type: String?, logData: String?) {
        sendNXLog(type, logData, null)
    }

    // 아래 로그 관련 메서드들은 NXLog 전용 핸들러에서 순차적으로 처리된다.
    fun sendNXLog(type: String?, logData: String?, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.d(message = "NXLog : NXlog need to init. send fail.")
                    val nxAnalyticsResult =
                        NPACallbackManager.getInstance().createAnalyticsResult(
                            false,
                            NXToyErrorCode.NXLOG_NOT_INITIALIZE
                        )
                    dispatchResult(nxAnalyticsResult, listener)
                    return@Runnable
                }

                restartLogSenderIfNeeded(false)

                ToyLog.dd("NXLog.sendNXLog")

                // NPAnalytics.enqueueNxLog takes logData before type, the reverse of this method's
                // parameter order.
                NPAnalytics.enqueueNxLog(logData, type) { nxAnalyticsResult ->
                    dispatchResult(nxAnalyticsResult!!, listener)
                }
            })
    }

    fun enqueueLog(type: String?, logData: String?, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.dd("NXLog : NXlog need to init. send fail.")
                    val nxAnalyticsResult =
                        NPACallbackManager.getInstance().createAnalyticsResult(
                            false,
                            NXToyErrorCode.NXLOG_NOT_INITIALIZE
                        )
                    dispatchResult(nxAnalyticsResult, listener)
                    return@Runnable
                }

                restartLogSenderIfNeeded(false)

                ToyLog.dd("NXLog enqueueLog.")

                // Like enqueueNxLog, NPAnalytics.enqueueLog takes logData first.
                NPAnalytics.enqueueLog(logData, type) { nxAnalyticsResult ->
                    dispatchResult(nxAnalyticsResult!!, listener)
                }
            })
    }

    fun enqueueLogOnlyOnce(
        type: String?,
        logData: String?,
        listener: NXPAnalyticsListener?
    ) {
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.dd("NXLog : NXlog need to init. send fail.")
                    val nxAnalyticsResult =
                        NPACallbackManager.getInstance().createAnalyticsResult(
                            false,
                            NXToyErrorCode.NXLOG_NOT_INITIALIZE
                        )
                    dispatchResult(nxAnalyticsResult, listener)
                    return@Runnable
                }

                restartLogSenderIfNeeded(false)

                ToyLog.dd("NXLog enqueueLogOnlyOnce.")

                // Unlike enqueueLog, NPAnalytics.enqueueLogOnlyOnce takes type first, matching
                // this method's parameter order.
                NPAnalytics.enqueueLogOnlyOnce(type, logData) { nxAnalyticsResult ->
                    dispatchResult(nxAnalyticsResult!!, listener)
                }
            })
    }

    fun enqueueStageLog(
        stageCode: Int, comment: String?, listener: NXPAnalyticsListener?
    ) {
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.dd("NXLog : NXlog need to init. send fail.")
                    val nxAnalyticsResult =
                        NPACallbackManager.getInstance().createAnalyticsResult(
                            false,
                            NXToyErrorCode.NXLOG_NOT_INITIALIZE
                        )
                    dispatchResult(nxAnalyticsResult, listener)
                    return@Runnable
                }

                restartLogSenderIfNeeded(false)

                ToyLog.dd("NXLog enqueue StageLog.")

                NPAnalytics.enqueueStageLog(stageCode, comment) { nxAnalyticsResult ->
                    dispatchResult(nxAnalyticsResult!!, listener)
                }
            })
    }

    fun enqueueErrorLog(
        errorCode: Int, comment: String?, listener: NXPAnalyticsListener?
    ) {
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.dd("NXLog : NXlog need to init. send fail.")
                    val nxAnalyticsResult =
                        NPACallbackManager.getInstance().createAnalyticsResult(
                            false,
                            NXToyErrorCode.NXLOG_NOT_INITIALIZE
                        )
                    dispatchResult(nxAnalyticsResult, listener)
                    return@Runnable
                }

                restartLogSenderIfNeeded(false)

                ToyLog.dd("NXLog enqueue ErrorLog.")

                NPAnalytics.enqueueErrorLog(errorCode, comment) { nxAnalyticsResult ->
                    dispatchResult(nxAnalyticsResult!!, listener)
                }
            })
    }

    /**
     * 서비스계정 정보를 userInfo에 반영한다.
     *
     * @param accountNo 서비스계정 number
     * @param sessionId 서비스계정의 session id 값.
     */
    fun setUserInfo(accountNo: String?, sessionId: String?) {
        // accountNo and sessionId are stored on the NXLog handler after any clear already posted,
        // and they are sent to analytics only by the posted runnable.
        ToyLog.dd("NXLog : setUserInfo. accountNo:$accountNo")

        // Posting these writes keeps them in order with clearUserInfo's runnables, which null the
        // same two fields on the handler.
        NXPNXLogThreadHandler.nxlogHandler.post(Runnable {
            userInfo.accountNo = accountNo
            userInfo.sessionId = sessionId
        })

        // The refresh is posted after the writes, so the userInfo pushed to NPAnalytics already
        // carries the new accountNo and sessionId.
        setUserInfo()
    }

    /**
     * Rebuilds userInfo from the current session on the handler and pushes the whole object to
     * NPAnalytics. accountNo and sessionId keep whatever values they last had.
     */
    private fun setUserInfo() {
        NXPNXLogThreadHandler.nxlogHandler.post(Runnable {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                return@Runnable
            }

            val session =
                NXToySessionManager.getInstance().session

            // A missing userId becomes "0", so npsn becomes 0 and guid is sent as "0".
            val guid = if (NXStringUtil.isNullOrEmpty(session.userId)) {
                "0"
            } else {
                session.userId
            }

            userInfo.guid = guid
            userInfo.npsn = guid.toLong()
            userInfo.umk = session.umKey
            userInfo.nexonSn = getNexonSN(session)

            val nexonSn: Long? = userInfo.nexonSn
            // nexonSnType is taken from the auth environment when nexonSn is non-zero and is null
            // otherwise. Example: a session with nexonSn 0 and neither njUserInfo nor
            // arenaUserInfo gets nexonSn 0 and nexonSnType null.
            if (nexonSn == null || nexonSn != 0L) {
                userInfo.nexonSnType = getAuthEnvironment()
            } else {
                userInfo.nexonSnType = null
            }

            userInfo.tpaType = session.type.toString()

            ToyLog.dd(
                "NXLog : userInfo.npsn: "
                        + userInfo.npsn
                        + ", userInfo.guid: "
                        + userInfo.guid
                        + ", userInfo.umk: "
                        + userInfo.umk
                        + ", userInfo.nexonSn: "
                        + userInfo.nexonSn
                        + ", userInfo.nexonSnType: "
                        + userInfo.nexonSnType
                        + ", userInfo.tpaType: "
                        + userInfo.tpaType
            )

            NPAnalytics.setUserInfo(userInfo)
        })
    }


    /**
     * Only accountNo and sessionId are cleared here. guid, npsn and the other fields stay in
     * userInfo until the next setUserInfo overwrites them, while NPAnalytics is sent null.
     */
    private fun clearUserInfo() {
        NXPNXLogThreadHandler.nxlogHandler.post(Runnable {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                return@Runnable
            }

            userInfo.accountNo = null
            userInfo.sessionId = null

            ToyLog.dd("clear NXPUserInfo")
            NPAnalytics.setUserInfo(null)
        })
    }


    /**
     * Takes the first available serial in this order: the session's own nexonSn if non-zero, then
     * njUserInfo.memberSN, then arenaUserInfo.globalUserNo, else 0. Example: with nexonSn 0 and
     * both user infos present, memberSN wins.
     */
    private fun getNexonSN(session: NXToySession): Long {
        var nxlogNexonSN = 0L
        if (session.nexonSn != 0L) {
            nxlogNexonSN = session.nexonSn
        } else if (session.njUserInfo != null) {
            nxlogNexonSN = session.njUserInfo!!.memberSN
        } else if (session.arenaUserInfo != null) {
            nxlogNexonSN = session.arenaUserInfo!!.globalUserNo
        }

        return nxlogNexonSN
    }

    /**
     * Only KRPC, JPPC and ARENA map to names; every other environment gives null.
     */
    private fun getAuthEnvironment(): String? {
        val nexonSNType: String?

        val authEnvironment: NXPAuthenticationEnvironment =
            NXPService.getAuthenticationEnvironment()

        when (authEnvironment) {
            NXPAuthenticationEnvironment.KRPC -> {
                nexonSNType = "KRPC"
            }
            NXPAuthenticationEnvironment.JPPC -> {
                nexonSNType = "JPPC"
            }
            NXPAuthenticationEnvironment.ARENA -> {
                nexonSNType = "ARENA"
            }
            else -> {
                nexonSNType = null
            }
        }

        return nexonSNType
    }

    /**
     * Used when additional information needs to be added to logBody that is not available in the Toy sdk.
     *
     * @param key      : Extra info item key value
     * @param value    : Extra info item value
     * @param listener : Analytics result listener
     */
    fun setUserExtraInfo(
        key: String?, value: String?, listener: NXPAnalyticsListener?
    ) {
        // Unlike sendFunnel, sendNXLog and the enqueue methods above, this and the methods after
        // it never retry a pending log sender restart.
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.dd("NXLog : NXlog need to init. send fail.")
                    val nxAnalyticsResult =
                        NPACallbackManager.getInstance().createAnalyticsResult(
                            false,
                            NXToyErrorCode.NXLOG_NOT_INITIALIZE
                        )
                    dispatchResult(nxAnalyticsResult, listener)
                    return@Runnable
                }

                ToyLog.dd("NXLog enqueue setUserExtraInfo.")

                NPAnalytics.setUserExtraInfo(key, value) { nxAnalyticsResult ->
                    dispatchResult(nxAnalyticsResult!!, listener)
                }
            })
    }


    /**
     * Sets the development log level.
     *
     * @param level    log level
     * @param listener Analytics result listener
     */
    fun setDevLogLevel(level: Int, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.dd("NXLog : NXlog should be initialized before setting log level. Failed to set log level.")
                    val nxAnalyticsResult =
                        NPACallbackManager.getInstance().createAnalyticsResult(
                            false,
                            NXToyErrorCode.NXLOG_NOT_INITIALIZE
                        )
                    dispatchResult(nxAnalyticsResult, listener)
                    return@Runnable
                }

                ToyLog.dd("NXLog setDevLogLevel.")

                NPAnalytics.setDevLogLevel(level) { nxAnalyticsResult ->
                    dispatchResult(nxAnalyticsResult!!, listener)
                }
            })
    }


    /**
     * Enqueues a development log.
     *
     * @param level    log level
     * @param message  log info
     * @param listener Analytics result listener
     */
    fun sendDevLog(
        level: Int,
        message: String?,
        listener: NXPAnalyticsListener?
    ) {
        // Although this enqueues a log, it does not call restartLogSenderIfNeeded, so a requested
        // restart waits for a call that does.
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.dd("NXLog : NXlog must be initialized before setting log level. Failed to set log level.")
                    val nxAnalyticsResult =
                        NPACallbackManager.getInstance().createAnalyticsResult(
                            false,
                            NXToyErrorCode.NXLOG_NOT_INITIALIZE
                        )
                    dispatchResult(nxAnalyticsResult, listener)
                    return@Runnable
                }

                ToyLog.dd("NXLog enqueue sendDevLog.")

                NPAnalytics.enqueueDevLog(level, message) { nxAnalyticsResult ->
                    dispatchResult(nxAnalyticsResult!!, listener)
                }
            })
    }


    /**
     * Enqueues a system info log.
     *
     * @param extraInfo log info
     * @param listener  Analytics result listener
     */
    fun enqueueSystemInfoLog(
        extraInfo: Any?, listener: NXPAnalyticsListener?
    ) {
        // Also skips the log sender restart check. extraInfo is passed through as Any?, without
        // conversion.
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.dd("NXLog : NXlog need to init. send fail.")
                    val nxAnalyticsResult =
                        NPACallbackManager.getInstance().createAnalyticsResult(
                            false,
                            NXToyErrorCode.NXLOG_NOT_INITIALIZE
                        )
                    dispatchResult(nxAnalyticsResult, listener)
                    return@Runnable
                }

                ToyLog.dd("NXLog enqueue SystemInfoLog.")

                NPAnalytics.enqueueSystemInfoLog(extraInfo) { nxAnalyticsResult ->
                    dispatchResult(nxAnalyticsResult!!, listener)
                }
            })
    }


    fun assignInfoUser(
        key: String?, value: Any?, listener: NXPAnalyticsListener?
    ) {
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.dd("NXLog : NXlog need to init. send fail.")
                    val nxAnalyticsResult =
                        NPACallbackManager.getInstance().createAnalyticsResult(
                            false,
                            NXToyErrorCode.NXLOG_NOT_INITIALIZE
                        )
                    dispatchResult(nxAnalyticsResult, listener)
                    return@Runnable
                }

                ToyLog.dd("NXLog enqueue assignInfoUser.")

                NPAnalytics.assignInfoUser(key, value) { nxAnalyticsResult ->
                    dispatchResult(nxAnalyticsResult!!, listener)
                }
            })
    }


    /**
     * Delete all infoUser LogBody attached so far
     *
     * @param listener listener
     */
    fun removeInfoUserLogBody(listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.dd("NXLog : NXlog need to init. send fail.")
                    val nxAnalyticsResult =
                        NPACallbackManager.getInstance().createAnalyticsResult(
                            false,
                            NXToyErrorCode.NXLOG_NOT_INITIALIZE
                        )
                    dispatchResult(nxAnalyticsResult, listener)
                    return@Runnable
                }

                ToyLog.dd("Remove InfoUser LogBody")

                NPAnalytics.removeInfoUserLogBody { nxAnalyticsResult ->
                    dispatchResult(nxAnalyticsResult!!, listener)
                }
            })
    }

    // 게임 클라이언트의 현재 상태를 전달한다.
    fun setCurrentGameState(stateMessage: String?, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.dd("NXLog : NXlog need to init. send fail.")
                    val nxAnalyticsResult =
                        NPACallbackManager.getInstance().createAnalyticsResult(
                            false,
                            NXToyErrorCode.NXLOG_NOT_INITIALIZE
                        )
                    dispatchResult(nxAnalyticsResult, listener)
                    return@Runnable
                }

                ToyLog.dd("NXLog setCurrentGameState. stateMessage : $stateMessage")

                NPAnalytics.setCurrGameState(stateMessage) { nxAnalyticsResult ->
                    dispatchResult(nxAnalyticsResult!!, listener)
                }
            })
    }

    /**
     * @param key 서버에서 사용하는 필드 명
     * @param value  필드에 대한 값
     */
    fun setExtraCommonField(key: String?, value: String?, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.nxlogHandler.post(Runnable {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                val nxAnalyticsResult =
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    )
                dispatchResult(nxAnalyticsResult, listener)
                return@Runnable
            }

            ToyLog.dd("NXLog setExtraCommonField. key : \"" + key + "\" value : \"" + value)

            NPAnalytics.setExtraCommonField(key, value) { nxAnalyticsResult ->
                dispatchResult(nxAnalyticsResult!!, listener)
            }
        })
    }

    fun removeExtraCommonField(key: String?, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.nxlogHandler.post(Runnable {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                val nxAnalyticsResult =
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    )
                dispatchResult(nxAnalyticsResult, listener)
                return@Runnable
            }

            ToyLog.dd("NXLog removeExtraCommonField. key : \"$key")

            NPAnalytics.removeExtraCommonField(key) { nxAnalyticsResult ->
                dispatchResult(nxAnalyticsResult!!, listener)
            }
        })
    }


    /**
     * Takes no listener. Both the uninitialized case and a null locale return silently; the null
     * case returns only after logging the value.
     */
    fun setAppLocale(appLocale: String?) {
        NXPNXLogThreadHandler.nxlogHandler.post(
            Runnable {
                if (!isInitialized) {
                    ToyLog.dd("NXLog : NXlog need to init.")
                    return@Runnable
                }

                ToyLog.dd("NXLog setAppLocale : $appLocale")

                if (appLocale == null) {
                    return@Runnable
                }

                NPAnalytics.setAppLocale(appLocale)
            })
    }


    /**
     * Runs on the caller's thread rather than the handler. It returns null when not initialized,
     * so a null result does not by itself tell an unset field from missing initialization.
     */
    fun getCommonField(key: String?): String? {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.")
            return null
        }

        ToyLog.dd("NXLog getCommonField.")

        return NPAnalytics.getCommonField(key)
    }

    fun restartLogSender() {
        // Marks the restart as wanted on the handler. If it cannot run yet because initialization
        // has not happened, the flag stays set and a later send retries it.
        NXPNXLogThreadHandler.nxlogHandler.post(Runnable { restartLogSenderIfNeeded(true) })
    }

    /**
     * needToRestart가 true면 재시작이 필요하다고 표시하고,
     * 재시작이 필요하고 아직 재시작하지 않았다면 LogSender를 다시 시작한다.
     */
    private fun restartLogSenderIfNeeded(needToRestart: Boolean): Boolean {
        // The request is latched before the initialization check, so a restart asked for before
        // initialize is carried out by the first send that follows it.
        if (needToRestart) {
            needToRestartLogSender = true
        }

        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. cannot restart LogSender.")
            return false
        }

        if (needToRestartLogSender) {
            // getAndSet claims the attempt atomically. After a successful restart, later calls
            // return true without calling NPAnalytics again.
            val isRestartedLogSender = restartedLogSender.getAndSet(true)

            if (!isRestartedLogSender) {
                val success = NPAnalytics.restartLogSender(LOG_SENDER_PERIOD, LOG_SENDER_TIME_UNIT)

                if (success) {
                    ToyLog.dd("NXLog : restartLogSender succeeded.")
                    return true
                } else {
                    ToyLog.d(message = "NXLog : failed to restartLogSender.")
                    // Releasing the claim on failure lets the next send that calls this method try
                    // again.
                    restartedLogSender.set(false)
                    return false
                }
            }
        }

        // Also reached when no restart was requested, so true means nothing failed, not that a
        // restart took place.
        return true
    }

    /**
     * Presets each configured key under its filter type, skipping null or empty lists.
     * mutableMapOf keeps insertion order, so exclude keys go first, then hashing, then masking.
     * Example: hashing keys [a, b] make two presetCommonFieldFilter calls with the hashing type.
     */
    private fun applyPresetFilterType() {
        ToyLog.dd("applyPresetFilterType")
        val nxPresetFilterTypeMap = mutableMapOf<NPALogFieldFilterType, Array<String>?>()
        val nxLogFieldFilterConfig = NXPApplicationConfigManager.getInstance()

        nxPresetFilterTypeMap[NPALogFieldFilterType.NPALogFieldFilterTypeExclude] =
            nxLogFieldFilterConfig.nxLogFieldFilterTypeExclude
        nxPresetFilterTypeMap[NPALogFieldFilterType.NPALogFieldFilterTypeHashing] =
            nxLogFieldFilterConfig.nxLogFieldFilterTypeHashing
        nxPresetFilterTypeMap[NPALogFieldFilterType.NPALogFieldFilterTypeMasking] =
            nxLogFieldFilterConfig.nxLogFieldFilterTypeMasking

        for ((type, value) in nxPresetFilterTypeMap) {
            if (value.isNullOrEmpty()) {
                continue
            }

            for (key in value) {
                val success = NPAnalytics.presetCommonFieldFilter(key, type)

                ToyLog.dd(
                    "result : $success filterType : $type key : $key"
                )
            }
        }
    }

    /**
     * A null listener drops the result. Otherwise onComplete is launched in a new coroutine on
     * Dispatchers.Main, not called directly on the thread that produced the result.
     */
    private fun dispatchResult(
        nxAnalyticsResult: NPAnalyticsResult, listener: NXPAnalyticsListener?
    ) {
        if (listener == null) {
            return
        }

        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            listener.onComplete(nxAnalyticsResult)
        }
    }

    /**
     * Parses a JSON object into Map<String, Any> with Gson. Any exception is logged and gives
     * null. With an Any value type, Gson turns nested objects into maps and numbers into Double,
     * so {"a":1} gives a to 1.0.
     */
    private fun convertDataToMap(data: String): Map<String, Any>? {
        var customConfiguration: Map<String, Any>? = null
        try {
            val type: Type = object : TypeToken<Map<String, Any>>() {}.type
            customConfiguration = Gson().fromJson<Map<String, Any>>(data, type)
        } catch (e: Exception) {
            ToyLog.dd("NXLog convertDataToMap exception: " + e.message)
        }
        return customConfiguration
    }
}
