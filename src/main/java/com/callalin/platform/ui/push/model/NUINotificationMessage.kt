package com.callalin.platform.ui.push.model

import android.os.Parcelable
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.google.gson.JsonParser
import kotlinx.parcelize.Parcelize

/**
 * A push message as the notification shows it: its texts, style, tap target (url or video) and
 * buttons, and the ids that its logs and acks carry. from() reads a push's data, whose keys are
 * these field names ("meta" for metaString, "google.message_id" for messageId, "thumbnail" for the
 * big picture, "contentType" for the style, "buttons" a JSON array of button infos).
 */
@Parcelize
data class NUINotificationMessage(
    var pushId: String? = null,
    var messageId: String? = null,
    var svcId: String? = null,
    var metaString: String? = null,
    var subject: String? = null,
    var body: String? = null,
    var bigContentTitle: String? = null,
    var bigContentText: String? = null,
    var url: String? = null,
    var sound: String? = null,
    var iconUrl: String? = null,
    var console: String? = null,
    var bigPictureImageInfo: NUINotificationImageInfo? = null,
    var abGroup: String? = null,
    var pushSourceType: String? = null,
    var isLocalPush: Boolean = false,
    var styleInfo: NUINotificationStyleInfo? = null,
    var group: String? = null,
    var videoUrl: String? = null,
    var videoUrlType: NUINotificationVideoUrlType = NUINotificationVideoUrlType.Normal,
    var buttons: List<NUINotificationButtonInfo> = listOf()
) : Parcelable {

    enum class NUINotificationVideoUrlType { Normal, Youtube }

    /** The message's fields by name, as the push server's ack and logs take them. */
    fun asMap(): Map<String, Any> =
        NXPJsonUtil.fromObject<Map<String, Any>>(NXPJsonUtil.toJsonString(this)) ?: mapOf()

    companion object {
        @JvmStatic
        fun from(data: Map<String, String>): NUINotificationMessage = NUINotificationMessage(
            pushId = data["pushId"],
            messageId = data["google.message_id"],
            svcId = data["svcId"],
            metaString = data["meta"],
            subject = data["subject"],
            body = data["body"],
            bigContentTitle = data["bigContentTitle"],
            bigContentText = data["bigContentText"],
            url = data["url"],
            sound = data["sound"],
            iconUrl = data["iconUrl"],
            console = data["console"],
            bigPictureImageInfo = data["thumbnail"]?.let { NUINotificationImageInfo(it) },
            abGroup = data["abGroup"],
            pushSourceType = data["pushSourceType"],
            isLocalPush = false,
            styleInfo = NUINotificationStyleInfo(NUINotificationStyleInfo.StyleType.from(data["contentType"])),
            group = data["group"],
            videoUrl = data["videoUrl"],
            videoUrlType = if (data["videoUrlType"] == NUINotificationVideoUrlType.Youtube.name) NUINotificationVideoUrlType.Youtube else NUINotificationVideoUrlType.Normal,
            buttons = data["buttons"]?.let { json ->
                runCatching { JsonParser.parseString(json).asJsonArray.map { NUINotificationButtonInfo.from(it.asJsonObject) } }.getOrNull()
            } ?: listOf()
        )
    }
}

@Parcelize
data class NUINotificationImageInfo(val imgUrl: String = "") : Parcelable

/**
 * How the notification lays out its content: the style type's number is the logs' content type.
 */
@Parcelize
data class NUINotificationStyleInfo(val styleType: StyleType = StyleType.Default) : Parcelable {
    enum class StyleType(val type: Int) {
        Default(0), BigText(1), BigPicture(2);

        companion object {
            fun from(type: String?): StyleType = values().firstOrNull { it.type.toString() == type } ?: Default
        }
    }
}
