package com.callalin.platform.ui.push.model

import android.os.Parcelable
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.google.gson.JsonObject
import kotlinx.parcelize.Parcelize

/**
 * A button of a notification: its label and what a tap does.
 */
@Parcelize
data class NUINotificationButtonInfo(
    val name: String = "",
    val actionInfo: NUINotificationActionInfo = NUINotificationActionInfo()
) : Parcelable {
    fun asMap(): Map<String, Any> =
        NXPJsonUtil.fromObject<Map<String, Any>>(NXPJsonUtil.toJsonString(this)) ?: mapOf()

    companion object {
        /** {"name", "action" (the action's number), "actionType", "url"} */
        fun from(json: JsonObject) = NUINotificationButtonInfo(
            name = json.get("name")?.asString.orEmpty(),
            actionInfo = NUINotificationActionInfo(
                action = NUINotificationActionInfo.Action.from(json.get("action")?.asInt ?: 0),
                actionType = NUINotificationActionInfo.ActionType.from(json.get("actionType")?.asString),
                url = json.get("url")?.asString.orEmpty()
            )
        )
    }
}

/**
 * A button's action: open a link in the app (DeepLink), a web page (WebLink), another app (AppLink),
 * send the button to the push server (Upstream) or start the app (AppLaunch).
 */
@Parcelize
data class NUINotificationActionInfo(
    val action: Action = Action.None,
    val actionType: ActionType = ActionType.None,
    val url: String = ""
) : Parcelable {
    enum class Action(val value: Int) {
        None(0), DeepLink(1), WebLink(2), AppLink(3), Upstream(4), AppLaunch(5);

        companion object {
            fun from(value: Int): Action = values().firstOrNull { it.value == value } ?: None
        }
    }

    /** How a deep link names its target: a URL scheme of the app, or a web address it handles. */
    enum class ActionType(val type: String) {
        None(""), Scheme("scheme"), AppLinkUrl("applink");

        companion object {
            fun from(type: String?): ActionType = values().firstOrNull { it.type == type } ?: None
        }
    }
}
