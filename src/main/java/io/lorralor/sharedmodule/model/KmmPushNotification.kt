/*
 * Models a push notification payload decoded with kotlinx.serialization, carrying optional ids for
 * the content it refers to. On construction, init maps the type string to a PushNotificationType
 * and copies alert and badge from the nested aps object.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmPushNotification(
    val type: String? = null,
    val aps: _APS? = null,
    val chatSessionId: String? = null,
    val gigId: String? = null,
    val campaignId: String? = null,
    val interviewId: String? = null,
    val inviteSettingId: String? = null,
    val campaignItemId: String? = null,
    val mobileuxId: String? = null,
    val surveyPackId: String? = null,
    val postId: String? = null,
    val commentId: String? = null,
    val whoAmI: String? = null,
    val uid: String? = null,
    val fromUserId: String? = null,
    val title: String? = null,

    var alert: String? = null,
    var badge: Int = 0
) {
    var pushType: PushNotificationType? = null
    var noDestination: Boolean = false

    /**
     * The mapping does not always follow the type string: "campaign" becomes PROJECT and "request"
     * becomes INTERVIEW.
     */
    init {
        // A missing or unknown type leaves the notification without a destination
        when (type) {
            "suspend" -> pushType = PushNotificationType.SUSPEND
            "survey" -> pushType = PushNotificationType.SURVEY
            "mobileux" -> pushType = PushNotificationType.MOBILE_UX
            "campaign" -> pushType = PushNotificationType.PROJECT
            "gig" -> pushType = PushNotificationType.GIG
            "chat" -> pushType = PushNotificationType.CHAT
            "forum" -> pushType = PushNotificationType.FORUM
            "announcement" -> pushType = PushNotificationType.ANNOUNCEMENT
            "request" -> pushType = PushNotificationType.INTERVIEW
            else -> noDestination = true
        }

        // The constructor's alert is kept when aps or its alert is null.
        aps?.alert?.let {
            alert = it
        }
        // Any non-null aps replaces the badge argument, even when aps.badge is zero.
        aps?.let {
            badge = it.badge
        }
    }

    /**
     * Matching is exact and case-sensitive, so "Customer" returns false, while a null or empty
     * whoAmI returns true.
     */
    fun roleMatched() = whoAmI.isNullOrEmpty() || whoAmI == "customer"
}
