/*
 * Registers the device's push token with the server and handles push receive and click events.
 * After a successful registration, it saves the push token, a SHA-512 hash of npToken, locale,
 * country and a timestamp in shared preferences. hasCache reads those same keys back, so a caller
 * can skip registering again while nothing has changed and less than a day has passed. Any failed
 * registration clears the saved values. Receive events send a detailed log and then an ack. Click
 * events send only a click ack.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushService
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.util.NUILocaleManager
import kotlin.math.abs

class NUIPushServiceImplV2() : NUIPushService {

    companion object {
        private const val PUSH_ID = "pushId"
        private const val MESSAGE_ID = "google.message_id"
    }

    override fun registerPush(context: Context, pushToken: String, npToken: String?, npListener: ((error: NUIError) -> Unit)?) {
        NXPPush.registerPush(pushToken, npToken, object : NXPNetworkCallback<NXPEmptyResponse> {
            override fun onSuccess(response: NXPEmptyResponse) {
                savePushRegistrationConditionalValues(pushToken, npToken)
                // Success is reported as an NUIError with code 0 and empty text.
                npListener?.invoke(NUIError(0, ""))
            }

            override fun onFailure(nxpError: NXPError) {
                ToyLog.d(Push.PUSH, "RegisterPush request was failed. \n${nxpError.toJsonString()}")
                // On a duplicated-token error, the instance ID is also deleted before the failure
                // is passed on.
                if (nxpError.errorCode == NUIPushErrorCode.DuplicatedToken.value) {
                    NUIFcmUtil.deleteInstanceId(true)
                }
                // Clears the cache on any failure, so the next hasCache call returns false and
                // registration is tried again.
                NXToyCommonPreferenceController.getInstance().removePushRegistrationConditionalValues()
                npListener?.invoke(NUIError(nxpError.errorCode, nxpError.errorText ?: ""))
            }
        })
    }

    override fun handlePushClickEvent(context: Context, bundle: Bundle) {
        val pushId = parsePushId(bundle)
        val messageId = parseMessageId(bundle)
        // The click ack needs a push ID. The message ID may be an empty string.
        if (pushId.isNotEmpty()) {
            NXPPush.sendClickEventAck(pushId, messageId)
        }
    }

    override fun handlePushReceiveEvent(
        context: Context,
        message: NUINotificationMessage,
        activityDetectionInfo: NUIActivityDetectionLogInfo
    ) {
        sendPushReceiveLog(message, activityDetectionInfo)
        if (message.pushId.isNullOrEmpty().not()) {
            // The ack is sent after the receive log, and only for messages that carry a push ID.
            NXPPush.sendAck(message.asMap())
        }
    }

    override fun hasCache(context: Context, pushToken: String, currentNpToken: String?): Boolean {
        var isResult = false
        val preferenceController = NXToyCommonPreferenceController.getInstance()
        val conditionalValuesMap = preferenceController.pushRegistrationConditionalValues
        // With no saved values, the result stays false.
        if (!conditionalValuesMap.isNullOrEmpty()) {
            try {
                val cachedNpToken = conditionalValuesMap["npToken"]
                // A null npToken is hashed as an empty string, the same way the save step does it,
                // so a null token matches a cached null token.
                val compareNpToken = NXCrypto.sha512(NXByteUtil.charArrayToBytes((currentNpToken ?: "").toCharArray()))
                // A missing timestamp throws here. The catch below turns that into false.
                val cachedTimeStamp = conditionalValuesMap["timeStamp"]!!.toLong()
                // Whole days, rounded down. For example, 23 hours gives 82,800,000 / 86,400,000 =
                // 0, so the cache is still valid. 25 hours gives 1, so it is stale. Because of
                // abs, a clock set back by a day also counts as stale.
                val intervalDays = abs(System.currentTimeMillis() - cachedTimeStamp) / (1000 * 86400)
                if (pushToken == conditionalValuesMap["pushToken"]
                    && compareNpToken == cachedNpToken
                    && locale == conditionalValuesMap["locale"]
                    && country == conditionalValuesMap["country"]
                    && intervalDays < 1
                ) {
                    isResult = true
                }
            } catch (e: Exception) {
                ToyLog.e(Push.PUSH, "hasCache exception occurred:$e")
            }
        }
        return isResult
    }

    /**
     * Read once when the instance is built. Saving and comparing both use this captured value.
     */
    private val locale: String = NUILocaleManager.locale.localeCode

    private val country: String = NUILocaleManager.country.countryCode

    private fun sendPushReceiveLog(
        message: NUINotificationMessage,
        activityDetectionInfo: NUIActivityDetectionLogInfo
    ) {
        val additionalMap = mutableMapOf<String, Any?>()

        // pushlogtype 0: received log
        additionalMap["pushlogtype"] = "0"

        // If style info or its type is missing, this stores the text "null".
        additionalMap["contenttype"] = message.styleInfo?.styleType?.type.toString()

        if (!message.svcId.isNullOrEmpty()) {
            additionalMap["toyserviceid"] = message.svcId
        }

        if (!message.pushId.isNullOrEmpty()) {
            additionalMap["pushid"] = message.pushId
        }

        if (!message.metaString.isNullOrEmpty()) {
            additionalMap["meta"] = message.metaString
        }

        if (!message.body.isNullOrEmpty()) {
            additionalMap["body"] = message.body
        }

        if (!message.subject.isNullOrEmpty()) {
            additionalMap["subject"] = message.subject
        }

        if (!message.bigContentText.isNullOrEmpty()) {
            additionalMap["bigcontenttext"] = message.bigContentText
        }

        if (!message.bigContentTitle.isNullOrEmpty()) {
            additionalMap["bigcontenttitle"] = message.bigContentTitle
        }

        if (!message.url.isNullOrEmpty()) {
            additionalMap["contenturl"] = message.url
        }

        if (!message.sound.isNullOrEmpty()) {
            additionalMap["push_sound"] = message.sound
        }

        if (!message.iconUrl.isNullOrEmpty()) {
            additionalMap["iconurl"] = message.iconUrl
        }

        if (!message.console.isNullOrEmpty()) {
            additionalMap["console"] = message.console
        }

        if (!message.bigPictureImageInfo?.imgUrl.isNullOrEmpty()) {
            additionalMap["thumbnail"] = message.bigPictureImageInfo?.imgUrl
        }

        val abGroup = message.abGroup
        // Added only when every character is a digit and the value fits an int, and sent as a number rather than text.
        if (abGroup != null && abGroup.isDigitsOnly()) {
            // An all-digit string too large for an int gives null here, so no abgroup is added.
            abGroup.toIntOrNull()?.let { additionalMap["abgroup"] = it }
        }

        if (!message.pushSourceType.isNullOrEmpty()) {
            additionalMap["pushsourcetype"] = message.pushSourceType
        }

        // Always marked as a remote push, not a local one.
        additionalMap["localpushflag"] = "0"

        //Log for activity detection in push message
        additionalMap["isactivitydetection"] = if (activityDetectionInfo.isActivityDetection) 1 else 0
        additionalMap["servertoclienttime"] = activityDetectionInfo.serverToClientTime
        additionalMap["notificationtime"] = activityDetectionInfo.notificationTime
        additionalMap["notificationactioninfo"] = activityDetectionInfo.actionInfo
        additionalMap["ispushtimeout"] = if (activityDetectionInfo.isPushTimeout) 1 else 0

        // Sends the built fields together with the full message as a map.
        NXPPush.sendPushLog(pushParams = additionalMap, remotePushMessage = message.asMap())
    }

    private fun parsePushId(bundle: Bundle?): String {
        // A missing bundle or key gives an empty string, never null.
        return bundle?.getString(PUSH_ID, "") ?: ""
    }

    private fun parseMessageId(bundle: Bundle?): String {
        return bundle?.getString(MESSAGE_ID, "") ?: ""
    }

    private fun savePushRegistrationConditionalValues(pushToken: String, npToken: String?) {
        val values = HashMap<String, String>()
        // Only the hash of npToken is saved. hasCache must hash the current token the same way for
        // the values to match.
        val hashNpToken = NXCrypto.sha512(NXByteUtil.charArrayToBytes((npToken ?: "").toCharArray()))
        values["pushToken"] = pushToken
        values["locale"] = locale
        values["country"] = country
        // This is the reference time for the one-day check in hasCache.
        values["timeStamp"] = System.currentTimeMillis().toString()
        values["npToken"] = hashNpToken
        NXToyCommonPreferenceController.getInstance().pushRegistrationConditionalValues = values
    }
}
