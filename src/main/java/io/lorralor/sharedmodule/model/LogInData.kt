/*
 * Turns a tester's login response JSON into typed flags, counters, identity fields and survey
 * packs, decoding every key once in the init block through three private extension helpers. A null
 * object or a missing key leaves the default value. Building an instance also writes the decoded
 * participant and user id into KmmIdentityManager, so it changes shared state, and non-null
 * overrides in KmmRemoteAppTestDataManager win over the JSON for the hover and stream flags.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Class to handle app tester's login data
 */
data class LogInData(val data: JsonObject?) {

    var isInternalTester = false

    var hideHoverButton = false
    var isTouchpointAllowed = false
    var isScreenCaptureAllowed = false
    var isScreenStreamAllowed = false
    var isCameraStreamAllowed = false
    var isMicrophoneAllowed = false
    var forceBlockScreenRecording = false
    var allowUserToDeclineRecording = false

    var blockEmulator = false

    var sessionCount = 0L
    var defaultStreamLengthMin = 0L
    var totalSessionTime = 0L

    var iOSMinimumTestBuildNumber = 0
    var androidMinimumTestBuildNumber = 0

    var mobileUX: KmmMobileUX? = null
    var mobileUXCompletion: KmmMobileUXTaskComplete? = null
    var updatedParticipant: KmmCampaignParticipant? = null
    var gateType: String? = null
    var sessionBasedSurveyPacks: List<KmmSurveyPack>? = null
    var timeBasedSurveyPacks: List<KmmSurveyPack>? = null
    var permissions: List<String>? = null
    var participantId: String? = null
    var userId: String? = null
    var campaignId: String? = null
    var taskDeepLink: String? = null
    var announcementDeepLink: String? = null
    var screenName: String? = null
    var campaignName: String? = null
    var statusResult: _StatusResult? = null
    var quickFeedbacks: List<Feedback> = emptyList()

    init {
        isInternalTester = data.decodeValueOrDefault("isInternalTester", isInternalTester)

        // The override is nullable, so the JSON value is used only when no override is set; with
        // neither present the flag stays false.
        hideHoverButton = KmmRemoteAppTestDataManager.forceHideHover ?: data.decodeValueOrDefault("hideHoverButton", hideHoverButton)
        isScreenCaptureAllowed = data.decodeValueOrDefault("isScreenCaptureAllowed", isScreenCaptureAllowed)
        isScreenStreamAllowed = KmmRemoteAppTestDataManager.forceStream ?: data.decodeValueOrDefault("isScreenStreamAllowed", isScreenStreamAllowed)
        isMicrophoneAllowed = data.decodeValueOrDefault("isMicrophoneAllowed", isMicrophoneAllowed)
        isCameraStreamAllowed = data.decodeValueOrDefault("isCameraStreamAllowed", isCameraStreamAllowed)
        forceBlockScreenRecording = data.decodeValueOrDefault("forceBlockScreenRecording", forceBlockScreenRecording)
        allowUserToDeclineRecording = data.decodeValueOrDefault("allowUserToDeclineRecording", allowUserToDeclineRecording)
        blockEmulator = data.decodeValueOrDefault("blockEmulator", blockEmulator)

        isTouchpointAllowed = data.decodeValueOrDefault("isTouchpointAllowed", false)

        sessionCount = data.decodeValueOrDefault("sessionCount", sessionCount)
        // The fallback here is 120, not the field's initial 0, so a response without this key
        // yields 120.
        defaultStreamLengthMin = data.decodeValueOrDefault("defaultStreamLengthMin", 120L)
        totalSessionTime = data.decodeValueOrDefault("totalSessionTime", totalSessionTime)

        // If the map is absent both numbers stay 0; a map of {"ios": 42} sets the iOS value to 42
        // and leaves the Android value at 0.
        data.decodeValue<Map<String, Int>>("minimumTestBuildNumber")?.let {
            iOSMinimumTestBuildNumber = it["ios"] ?: 0
            androidMinimumTestBuildNumber = it["android"] ?: 0
        }

        mobileUX = data.decodeValue("mobileUX")
        mobileUXCompletion = data.decodeValue("mobileUXCompletion")

        // Replace the current participant with the updated one from the login data
        updatedParticipant = data.decodeValue("updatedParticipant")
        gateType = data.decodeValue("gateType")
        // This runs even when the key is missing, so such a response sets the shared participant
        // to null.
        KmmIdentityManager.participant = updatedParticipant

        sessionBasedSurveyPacks = data.decodeList("sessionBasedSurveyPacks")
        timeBasedSurveyPacks = data.decodeList("timeBasedSurveyPacks")

        permissions = data.decodeList("permissions")
        participantId = data.decodeValue("participantId")
        userId = data.decodeValue("userId")

        // Like the participant, this is set to null when the response has no userId.
        KmmIdentityManager.userId = userId

        campaignId = data.decodeValue("campaignId")
        taskDeepLink = data.decodeValue("taskDeepLink")
        announcementDeepLink = data.decodeValue("announcementDeepLink")
        screenName = data.decodeValue("screenName")
        campaignName = data.decodeValue("campaignName")
        statusResult = data.decodeValue("statusResult")
        // decodeList never returns null, which lets this field stay non-nullable and start as an
        // empty list.
        quickFeedbacks = data.decodeList("quickFeedbacks")
    }

    /**
     * True only when at least one feedback entry was decoded from the response.
     */
    val isShowQuickFeedback: Boolean get() {
        return quickFeedbacks.isNotEmpty()
    }

    /**
     * Returns null for a null object, an absent key or a JSON null; a value of the wrong shape
     * throws from the serializer instead of returning null.
     */
    private inline fun <reified T : Any> JsonObject?.decodeValue(key: String): T? {
        this ?: return null
        return this[key]?.let { KmmNetworkManager.json.decodeFromJsonElement<T?>(it) }
    }

    /**
     * Uses the default for a null object, an absent key or a JSON null, so JSON null never
     * replaces a non-null field value.
     */
    private inline fun <reified T : Any> JsonObject?.decodeValueOrDefault(key: String, defaultValue: T): T {
        val decoded = this?.get(key)?.let { KmmNetworkManager.json.decodeFromJsonElement<T?>(it) }
        return decoded ?: defaultValue
    }

    /**
     * A missing key or a value that is not a JSON array gives an empty list; each element is
     * decoded on its own, null results are skipped, and one element that fails to decode throws
     * for the whole list.
     */
    private inline fun <reified T> JsonObject?.decodeList(key: String): List<T> {
        val list = this?.get(key) as? JsonArray ?: return emptyList()
        val result = mutableListOf<T>()
        for (element in list) {
            val decoded = KmmNetworkManager.json.decodeFromJsonElement<T>(element)
            if (decoded != null) {
                result.add(decoded)
            }
        }
        return result
    }
}
