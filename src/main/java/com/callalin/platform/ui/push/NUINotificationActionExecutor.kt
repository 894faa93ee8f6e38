/*
 * Turns a tapped notification button into a click log and the button's action. sendActionClickLog
 * builds one ordered map from the message's non-empty fields, fixed flags and the button's action,
 * adds per-action keys, and passes it with the message to NXPPush.sendPushLog. handleAction
 * switches on the same action enum and calls one private handler, which either starts an activity
 * built by NUINotificationIntentBuilder or sends an upstream request through NXPPush. Neither
 * public method calls the other, so the caller picks whether and in what order to log and act.
 * Actions other than the five listed are neither logged nor handled.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.Intent
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * Every activity start below adds FLAG_ACTIVITY_NEW_TASK, which Android requires when this context
 * is not an Activity.
 */
internal class NUINotificationActionExecutor(val context: Context) {

    fun sendActionClickLog(
        message: NUINotificationMessage,
        buttonInfo: NUINotificationButtonInfo
    ) {
        // LinkedHashMap keeps keys in the order they are put, so the log lists them in the order
        // of the steps below.
        val logMessageMap: MutableMap<String, Any?> = LinkedHashMap()

        logMessageMap["pushlogtype"] = "1" // "1" is click
        // Each optional text field is added only when it is neither null nor empty, so an absent
        // field leaves its key out instead of logging null or "".
        if (!message.svcId.isNullOrEmpty()) {
            logMessageMap["toyserviceid"] = message.svcId
        }
        if (!message.pushId.isNullOrEmpty()) {
            logMessageMap["pushid"] = message.pushId
        }
        if (!message.metaString.isNullOrEmpty()) {
            logMessageMap["meta"] = message.metaString
        }
        if (!message.body.isNullOrEmpty()) {
            logMessageMap["body"] = message.body
        }
        if (!message.subject.isNullOrEmpty()) {
            logMessageMap["subject"] = message.subject
        }
        if (!message.bigContentText.isNullOrEmpty()) {
            logMessageMap["bigcontenttext"] = message.bigContentText
        }
        if (!message.bigContentTitle.isNullOrEmpty()) {
            logMessageMap["bigcontenttitle"] = message.bigContentTitle
        }
        if (!message.url.isNullOrEmpty()) {
            logMessageMap["contenturl"] = message.url
        }
        if (!message.sound.isNullOrEmpty()) {
            logMessageMap["push_sound"] = message.sound
        }
        if (!message.iconUrl.isNullOrEmpty()) {
            logMessageMap["iconurl"] = message.iconUrl
        }
        if (!message.console.isNullOrEmpty()) {
            logMessageMap["console"] = message.console
        }
        // The safe call makes a missing bigPictureImageInfo count as empty, so thumbnail is then
        // left out.
        if (!message.bigPictureImageInfo?.imgUrl.isNullOrEmpty()) {
            logMessageMap["thumbnail"] = message.bigPictureImageInfo?.imgUrl
        }
        // abgroup is logged as an Int and only when the text is all digits and fits an Int; any
        // other value leaves the key out.
        message.abGroup?.let {
            if (it.isDigitsOnly()) {
                it.toIntOrNull()?.let { abGroup -> logMessageMap["abgroup"] = abGroup }
            }
        }
        // toString on the nullable chain gives the text "null" when styleInfo, styleType or type
        // is null, so contenttype is always present.
        message.styleInfo?.styleType?.type.toString().let {
            logMessageMap["contenttype"] = it
        }
        // The action's value is logged as text and the button name goes with it, so both keys are
        // set for every action.
        buttonInfo.actionInfo.action.value.toString().let {
            logMessageMap["pushactiontype"] = it
            logMessageMap["actionname"] = buttonInfo.name
        }
        logMessageMap["localpushflag"] = "0" // "0" is remote
        logMessageMap["pushsourcetype"] = "toy"

        // Per-action keys go into this copy, which is the map actually sent.
        val pushLogParamsMap = logMessageMap.toMutableMap()
        when (buttonInfo.actionInfo.action) {
            NUINotificationActionInfo.Action.DeepLink -> {
                // Only DeepLink also logs actiontype, taken from the action's actionType.
                pushLogParamsMap["actiontype"] = buttonInfo.actionInfo.actionType.type
                pushLogParamsMap["actionurl"] = buttonInfo.actionInfo.url
                NXPPush.sendPushLog(
                    pushParams = pushLogParamsMap as Map<String, Any>,
                    remotePushMessage = message.asMap()
                )
            }

            // These three log the button's url as actionurl but no actiontype.
            NUINotificationActionInfo.Action.WebLink,
            NUINotificationActionInfo.Action.AppLink,
            NUINotificationActionInfo.Action.Upstream -> {
                pushLogParamsMap["actionurl"] = buttonInfo.actionInfo.url
                NXPPush.sendPushLog(
                    pushParams = pushLogParamsMap as Map<String, Any>,
                    remotePushMessage = message.asMap()
                )
            }

            // AppLaunch has no url, so only the common keys are sent.
            NUINotificationActionInfo.Action.AppLaunch -> {
                NXPPush.sendPushLog(
                    pushParams = pushLogParamsMap as Map<String, Any>,
                    remotePushMessage = message.asMap()
                )
            }

            else -> {}
        }
    }

    fun handleAction(
        message: NUINotificationMessage,
        buttonInfo: NUINotificationButtonInfo
    ) {
        when (buttonInfo.actionInfo.action) {
            NUINotificationActionInfo.Action.DeepLink -> handleDeepLinkAction(
                actionInfo = buttonInfo.actionInfo
            )

            NUINotificationActionInfo.Action.WebLink -> handleWebLinkAction(
                actionInfo = buttonInfo.actionInfo
            )

            NUINotificationActionInfo.Action.AppLink -> handleAppLinkAction(
                actionInfo = buttonInfo.actionInfo
            )

            NUINotificationActionInfo.Action.Upstream -> handleUpstreamAction(
                message = message,
                buttonInfo = buttonInfo
            )

            NUINotificationActionInfo.Action.AppLaunch -> handleAppLaunchAction(
                message = message
            )

            else -> {}
        }
    }

    /**
     * When no launching intent can be built, getLaunchingIntent returns null and nothing starts.
     * Otherwise the message bundle is attached, and the click ids go under
     * TOY_PUSH_CLICK_EVENT_EXTRA because isRemotePush is true.
     */
    private fun handleAppLaunchAction(message: NUINotificationMessage) {
        NUINotificationIntentBuilder().getLaunchingIntent(context)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            NUINotificationIntentBuilder().setNotificationMessageBundleExtra(
                intent = it,
                message = message
            )
            NUINotificationIntentBuilder().setClickInformationBundleExtra(
                intent = it,
                message = message,
                isRemotePush = true
            )
            context.startActivity(it)
        }
    }

    /**
     * DeepLink and AppLink build the same ACTION_VIEW intent from the url; they differ only in
     * what sendActionClickLog records.
     */
    private fun handleDeepLinkAction(actionInfo: NUINotificationActionInfo) {
        NUINotificationIntentBuilder().getOpenAppIntent(actionInfo.url).let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }
    }

    private fun handleWebLinkAction(actionInfo: NUINotificationActionInfo) {
        NUINotificationIntentBuilder().getOpenWebIntent(actionInfo.url).let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }
    }

    private fun handleAppLinkAction(actionInfo: NUINotificationActionInfo) {
        NUINotificationIntentBuilder().getOpenAppIntent(actionInfo.url).let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }
    }

    /**
     * Upstream starts no activity; it forwards the button's url, with the button and the message
     * as maps, to NXPPush.sendUpstream.
     */
    private fun handleUpstreamAction(
        message: NUINotificationMessage,
        buttonInfo: NUINotificationButtonInfo
    ) {
        NXPPush.sendUpstream(
            url = buttonInfo.actionInfo.url,
            buttonInfo = buttonInfo.asMap(),
            remotePushMessage = message.asMap()
        )
    }
}
