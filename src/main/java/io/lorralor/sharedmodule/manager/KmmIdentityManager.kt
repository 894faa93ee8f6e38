/*
 * Keeps process-wide identity and configuration in one singleton: server settings, the signed-in
 * user, campaign and participant, and platform, system and environment flags. Callers are expected
 * to run one of the init functions first. Each init function sets systemType, which then decides
 * what getUserCode, getAppTestUserCode and isToySDK return. The update functions change that
 * shared state in place, and resetData clears the user-bound fields while leaving the server,
 * campaign and mode settings as they were.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmAppTestAuthMethod
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmOSType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.enum_.KmmSDKType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.decodeFromString

object KmmIdentityManager {

    /**
     * Only initServerWith sets this value, as it does restAPIKey and clientKey; the other init
     * paths leave them unchanged.
     */
    var applicationId: String? = null
    var clientKey: String? = null
    var restAPIKey: String? = null
    var serverUrlStr: String? = null
    var firebaseCallback: ((Throwable) -> Unit)? = null
    var sessionTokenCallback: (() -> Unit)? = null
    var myKmmUser: KmmUser? = null
    var sessionToken: String? = null
    var campaignId: String? = null
    var participant: KmmCampaignParticipant? = null
    /**
     * PROD and MTK are the defaults that stand until an init function changes them.
     */
    var environment: KmmEnvironmentType = KmmEnvironmentType.PROD
    var systemType: KmmSystemType = KmmSystemType.APP
    var platform: KmmPlatformType = KmmPlatformType.MTK
    var unHashedEmail: String? = null
    var unHashedScreenName: String? = null
    var unHashedPhoneNumber: String? = null
    var userId: String? = null
    /**
     * Filled from device storage by initAppTestServerWith, and from the caller by
     * setAppTestUserCode; getUserCode encrypts it for the app-test system types.
     */
    var appTestRawUserCode: String? = null

    // NP token
    var nexon_np_token: String? = null
    var nexon_streaming_enabled: Boolean = false
    var nexon_in_app_survey_enabled: Boolean = false
    var nexon_continuous_screen_capture_enabled: Boolean = false

    // Options
    var nexon_always_on_recording: Boolean = false

    // SDK
    var appNameString: String = ""
    var nexon_service_id: String = ""
    var nexon_guid: String = ""
    var nexon_member_sn: String? = null
    /**
     * Read once from the platform locale when the object is first used, then sent unchanged by
     * setToySdkHeaders.
     */
    var nexon_toy_locale: String = Platform.fullLocale
    var nexon_os_type: KmmOSType = KmmOSType.UNDEFINED
    var nexon_pc_sdk_type: KmmSDKType = KmmSDKType.UNDEFINED

    // Debug messages are dropped until a logger callback is set.
    private var debugMessageCallback: ((String) -> Unit) = { _: String -> }

    /**
     * In TOY_SDK mode this returns the in-memory guid, which may be an empty string. In every
     * other mode it reads the value that setAppTestUserCode persisted under the same preference
     * name and key.
     */
    fun getAppTestUserCode(context: Any?): String? {
        return when (systemType) {
            KmmSystemType.TOY_SDK -> nexon_guid
            else -> Platform.getPersistentStringOnDevice(context, "MTK_APP_TEST_PREFERENCE", "MTK_APP_TEST_USER_CODE")
        }
    }

    /**
     * Suspends because the app-test branch awaits encryption. TOY_SDK returns the raw token, and
     * any other system type returns null.
     */
    suspend fun getUserCode(): String? {
        return when (systemType) {
            KmmSystemType.APP_TEST_SDK, KmmSystemType.APP_TEST_PATCHER -> KmmUserCodeManager.getEncryptedUserCode(
                appTestRawUserCode
            )
            KmmSystemType.TOY_SDK -> nexon_np_token
            else -> null
        }
    }

    fun getMyUserId(): String? {
        // An id set by initForumIdentities takes precedence over the loaded user's objectId.
        return userId ?: myKmmUser?.objectId
    }

    fun hasAuth(): Boolean {
        // Both parts must be present: a guid of "" or a null or empty token makes this false.
        return nexon_guid.isNotEmpty() && !nexon_np_token.isNullOrEmpty()
    }

    fun hasForumProfile(): Boolean {
        // True only when a participant is set and both its emoji and nickname are non-null; with
        // no participant the result is false.
        return participant?.let {
            (it.forumEmoji != null && it.forumNickName != null)
        } ?: false
    }

    fun hasPhoneNumber(): Boolean {
        // Checks the locally held number first and falls back to the loaded user's number.
        // Whitespace-only values count as absent.
        return (unHashedPhoneNumber != null && !unHashedPhoneNumber!!.isBlank()) || (myKmmUser != null && myKmmUser!!.phoneNumber != null && !myKmmUser!!.phoneNumber!!.isBlank())
    }

    fun initAppTestServerWith(context: Any?, campaignId: String?, serverUrlStr: String?) {
        this.serverUrlStr = serverUrlStr

        this.campaignId = campaignId
        systemType = KmmSystemType.APP_TEST_SDK
        KmmUtility.printLog("initial server url: ${this.serverUrlStr}")
        // Must run after systemType is set on the line above, so the device-stored code is read
        // rather than the guid.
        appTestRawUserCode = getAppTestUserCode(context)
    }

    fun initAppTestServerWith(
        context: Any?,
        campaignId: String?,
        serverUrlStr: String?,
        isNexon: Boolean,
        isDebug: Boolean,
    ) {
        // Unlike initServerWith, this overload resets platform and environment both ways, for
        // example isNexon=false restores MTK.
        platform = if (isNexon) KmmPlatformType.NEXON else KmmPlatformType.MTK
        environment = if (isDebug) KmmEnvironmentType.DEBUG else KmmEnvironmentType.PROD

        initAppTestServerWith(context, campaignId, serverUrlStr)
    }

    fun initForumIdentities(
        platform: KmmPlatformType,
        system: KmmSystemType,
        environment: KmmEnvironmentType,
        userId: String?,
        participant: KmmCampaignParticipant?,
        campaignId: String?,
    ) {
        this.platform = platform
        systemType = system
        this.environment = environment
        this.userId = userId
        this.participant = participant

        // A campaign attached to the participant wins over the campaignId argument, which is used
        // only when no such campaign exists.
        if(participant?.campaign != null) this.campaignId = participant.campaign!!.objectId
        else this.campaignId = campaignId
    }

    fun initServerWith(
        appId: String?,
        restKey: String?,
        clientKey: String?,
        campaignId: String?,
        serverUrlStr: String,
        isNexon: Boolean,
        isDebug: Boolean,
        errorLogCallback: ((Throwable) -> Unit),
        invalidSessionTokenCallback: (() -> Unit),
    ) {
        this.applicationId = appId
        this.restAPIKey = restKey
        this.clientKey = clientKey
        this.serverUrlStr = serverUrlStr
        this.campaignId = campaignId
        // A false flag leaves the earlier platform or environment unchanged rather than resetting
        // it to MTK or PROD.
        if (isNexon) platform = KmmPlatformType.NEXON
        if (isDebug) environment = KmmEnvironmentType.DEBUG
        KmmUtility.printLog("initial server url: ${this.serverUrlStr}")
        firebaseCallback = errorLogCallback
        sessionTokenCallback = invalidSessionTokenCallback
    }

    fun initToyModuleWith(
        serviceId: String?,
        serverUrlStr: String?,
        os: String?,
        guid: String?,
        memberSN: String?,
        sdk: String?,
        npToken: String?,
        enableStreaming: Boolean,
        enableInAppSurvey: Boolean,
        enableContinuousScreenCapture: Boolean,
    ) {
        this.serverUrlStr = serverUrlStr
        this.nexon_service_id = serviceId ?: ""
        platform = KmmPlatformType.NEXON

        this.nexon_np_token = npToken
        // A null or unrecognised os string falls back to ANDROID, so "MAC" yields ANDROID.
        nexon_os_type = when (os) {
            "ANDROID" -> KmmOSType.ANDROID
            "IOS" -> KmmOSType.IOS
            "PC" -> KmmOSType.PC
            else -> KmmOSType.ANDROID
        }

        // Unknown or null sdk strings leave nexon_pc_sdk_type at its previous value, UNDEFINED on
        // a first call.
        sdk?.let { when (it) {
            "NATIVE" -> nexon_pc_sdk_type = KmmSDKType.NATIVE
            "UNREAL" -> nexon_pc_sdk_type = KmmSDKType.UNREAL
            "UNITY" -> nexon_pc_sdk_type = KmmSDKType.UNITY
        }}

        nexon_guid = guid ?: ""
        nexon_member_sn = memberSN

        systemType = KmmSystemType.TOY_SDK

        nexon_streaming_enabled = enableStreaming
        nexon_in_app_survey_enabled = enableInAppSurvey
        nexon_continuous_screen_capture_enabled = enableContinuousScreenCapture

        // TOY_SDK initialisation also switches the remote app-test data manager to ID-based auth.
        KmmRemoteAppTestDataManager.authMethod = KmmAppTestAuthMethod.NEXON_ID

        KmmUtility.printLog("Initial server url: ${this.serverUrlStr}")
        KmmUtility.printLog("SDK : ${nexon_pc_sdk_type.name}")
        KmmUtility.printLog("OS : ${nexon_os_type.name}")
        KmmUtility.printLog("GUID : $nexon_guid")
        KmmUtility.printLog("Environment : ${environment.name}")
        KmmUtility.printLog("ServiceID : $nexon_service_id")
        // A present token is masked as "****"; only a null or empty token is printed as is.
        KmmUtility.printLog("npToken: ${if (npToken.isNullOrEmpty()) npToken else "****"}")
    }

    fun isNexon(): Boolean {
        return platform == KmmPlatformType.NEXON
    }

    fun isThinkerAccount(): Boolean {
        // False when no user is loaded. Otherwise the user must be non-anonymous and have a
        // convertType other than "BYOU".
        return myKmmUser?.let {
            it.convertType != "BYOU" && !it.isAnonymous
        } ?: false
    }

    fun isToyEnabledContinuousScreenCapture(): Boolean {
        return nexon_continuous_screen_capture_enabled
    }

    fun isToySDK(): Boolean {
        return systemType == KmmSystemType.TOY_SDK
    }

    fun printToyDebugMessage(message: String?) {
        // Null messages are dropped, and non-null ones go to the no-op sink unless a logger is
        // set.
        message?.let(debugMessageCallback)
    }

    /**
     * The token, campaign, server settings, systemType, platform, screen-capture flag and app-test
     * code all survive this reset.
     */
    fun resetData() {
        userId = null
        myKmmUser = null
        sessionToken = null
        participant = null
        unHashedEmail = null
        unHashedPhoneNumber = null
        unHashedScreenName = null

        // SDK
        nexon_member_sn = null
        nexon_guid = ""
        nexon_service_id = ""

        nexon_streaming_enabled = false
        nexon_in_app_survey_enabled = false
    }

    fun setAppTestUserCode(context: Any?, code: String?) {
        // Writes to the same preference name and key that getAppTestUserCode reads, so the code
        // persists across launches.
        Platform.setPersistentStringOnDevice(context, "MTK_APP_TEST_PREFERENCE", "MTK_APP_TEST_USER_CODE", code)
        appTestRawUserCode = code
    }

    fun setDebugLoggerCallback(callback: ((String) -> Unit)?) {
        // Passing null restores the silent default instead of storing null.
        debugMessageCallback = callback ?: { _: String -> }
    }

    /**
     * Extension on a Ktor HeadersBuilder, so it must be called from within a headers block. The
     * values are taken from the current state at call time.
     */
    fun HeadersBuilder.setToySdkHeaders() {
        append("nexon-member-sn", nexon_guid)
        append("nexon-service-id", nexon_service_id)
        append("nexon-toy-locale", nexon_toy_locale)
    }

    fun updateMyKmmUser(jsonStr: String?) {
        // A null string does nothing. The JSON literal null clears myKmmUser, and a decode failure
        // keeps the previous user.
        jsonStr?.let {
            KmmUtility.printLog(jsonStr)
            try {
                myKmmUser = KmmNetworkManager.json.decodeFromString<KmmUser?>(jsonStr)
            } catch (_: Throwable) {
                // nop
            }
        }
    }

    fun updateNPToken(newToken: String?) {
        nexon_np_token = newToken
    }

    fun updateParticipant(participant: KmmCampaignParticipant?) {
        this.participant = participant
    }
}
