/*
 * Readers of the platform SDK's settings in the manifest's <application> meta-data, each under the
 * name "com.callalin.platform.<setting>". A missing setting reads as "", false, 0 or null, with the
 * defaults named below. A value that looks like a number is stored as one by the package manager,
 * and the text readers take it as text.
 */
package com.callalin.core_ktx.core.utils

import android.content.Context
import android.os.Bundle

private const val META_DATA_PREFIX = "com.callalin.platform."

private fun Bundle.text(name: String): String = get(META_DATA_PREFIX + name)?.toString() ?: ""

private fun Bundle.flag(name: String): Boolean = getBoolean(META_DATA_PREFIX + name, false)

private fun Bundle.number(name: String, defaultValue: Int = 0): Int = getInt(META_DATA_PREFIX + name, defaultValue)

/**
 * The setting names a string-array resource (android:resource); null without one.
 */
private fun Bundle.stringArray(context: Context, name: String): Array<String>? =
    number(name).takeIf { it != 0 }?.let { context.resources.getStringArray(it) }

fun Bundle.getGoogleWebClientId() = text("googleWebClientId")
fun Bundle.getGoogleClientId() = text("googleClientId")
fun Bundle.getGoogleRedirectUrl() = text("googleRedirectUrl")
fun Bundle.getGoogleGameAppId() = text("googleGameAppId")
fun Bundle.getAnalyticsServiceID() = text("analyticsServiceId")
fun Bundle.getAnalyticsRegionHost() = text("analyticsRegionHost")
fun Bundle.getAnalyticsCustomConfig() = text("analyticsCustomConfig")
fun Bundle.getNxLogFieldFilterTypeExclude(context: Context) = stringArray(context, "nxLogFieldFilterTypeExclude")
fun Bundle.getNxLogFieldFilterTypeHashing(context: Context) = stringArray(context, "nxLogFieldFilterTypeHashing")
fun Bundle.getNxLogFieldFilterTypeMasking(context: Context) = stringArray(context, "nxLogFieldFilterTypeMasking")
fun Bundle.getAmazonApiKey() = text("amazonApiKey")
fun Bundle.getAmazonGameId() = text("amazonGameId")
fun Bundle.getAmazonClientId() = text("amazonClientId")
fun Bundle.getGameID() = text("gameId")
fun Bundle.canSnsConnectWithGuest() = flag("snsConnectWithGuest")
fun Bundle.getNexonEventKeysDebugMode() = flag("eventKeysDebugMode")

fun getStoreType(meta: Bundle) = meta.text("storeType")
fun getGuestLoginAlertEnabled(meta: Bundle) = meta.flag("guestLoginAlertEnabled")
fun isCrashlyticsEnabled(meta: Bundle) = meta.flag("crashlyticsEnabled")
fun isFirebaseEnabled(meta: Bundle) = meta.flag("firebaseEnabled")

/**
 * 2 when not set.
 */
fun getPushVersion(meta: Bundle) = meta.number("pushVersion", 2)
fun getNexonAccountWithdrawalEnabled(meta: Bundle) = meta.flag("accountWithdrawalEnabled")

/**
 * A drawable resource (android:resource).
 */
fun getNotificationIconResource(meta: Bundle) = meta.number("notificationIcon")

/**
 * A colour value or colour resource.
 */
fun getNotificationColor(meta: Bundle) = meta.number("notificationColor")
fun getNotificationGroupSummary(meta: Bundle) = meta.text("notificationGroupSummary")
fun getServiceKey(meta: Bundle) = meta.text("serviceKey")
fun getServiceID(meta: Bundle) = meta.text("serviceId")
fun getLineLoginChannelId(meta: Bundle) = meta.text("lineLoginChannelId")
fun getClientID(meta: Bundle) = meta.text("clientId")
fun getLogoutPopupEnabled(meta: Bundle) = meta.flag("logoutPopupEnabled")
fun getLoginHistoryButtonRightAlignEnabled(meta: Bundle) = meta.flag("loginHistoryButtonRightAlignEnabled")
fun getWebViewTimerEnabled(meta: Bundle) = meta.flag("webViewTimerEnabled")

/**
 * "live" when not set.
 */
fun getPlexIndexPatternKey(meta: Bundle) = meta.text("plexIndexPatternKey").ifEmpty { "live" }
