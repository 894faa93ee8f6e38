/*
 * Categories of push notification: nine constants, in declaration order.
 */
package io.lorralor.sharedmodule.model

enum class PushNotificationType {
	CHAT,
	GIG,
	PROJECT,
	INTERVIEW,
	ANNOUNCEMENT,
	MOBILE_UX,
	SURVEY,
	FORUM,
	SUSPEND
}
