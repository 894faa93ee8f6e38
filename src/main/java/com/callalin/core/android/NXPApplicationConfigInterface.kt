package com.callalin.core.android

import com.callalin.core_ktx.localization.NXPStringResourceReader

/**
 * The platform SDK's application settings: the servers it talks to, the service and client ids,
 * and the switches of its features. NXPDefaultApplicationConfig reads them from the manifest's
 * meta-data; an app may hand its own to NXPApplicationConfigManager.setApplicationConfig, which
 * stores it and uses it from then on.
 */
interface NXPApplicationConfigInterface {
    enum class ServerType {
        Bolt, Push, Store, Page, WebShop, Community, Arena, NexonJapan, GameStamp, NexonCustomerCenter,
        BoaraServer, InSign, TrustedDevice, BatchNotice, Commerce, Lorralor
    }

    enum class ServerEnvironment { Live, Test }

    val storeType: String?
    val guestLoginAlertEnabled: Boolean
    val storeDebugEnabled: Boolean
    fun getCompanyName(resourceReader: NXPStringResourceReader, defaultResId: Int): String
    fun getServerURL(type: ServerType): String
    val serverEnvironment: ServerEnvironment
    val supportSnsConnectWithGuest: Boolean
    val crashlyticsEnabled: Boolean
    val firebaseEnabled: Boolean
    val pushVersion: Int
    val nexonAccountWithdrawalEnabled: Boolean
    val nexonEventKeysDebugMode: Boolean
    val notificationIconResource: Int
    val notificationColor: Int
    val notificationGroupSummary: String?
    val googleWebClientId: String?
    val googleClientId: String?
    val googleRedirectUrl: String?
    val googleGameAppId: String?
    val serviceKey: String?
    val serviceId: String?
    val analyticsServiceID: String
    val analyticsRegionHost: String
    val analyticsCustomConfig: String
    val nxLogFieldFilterTypeExclude: Array<String>?
    val nxLogFieldFilterTypeHashing: Array<String>?
    val nxLogFieldFilterTypeMasking: Array<String>?
    val amazonApiKey: String
    val amazonGameId: String
    val amazonClientId: String
    val lineLoginChannelId: String
    val clientId: String
    val gameId: String
    val tag: Any?
    val boaraApiKey: String
    val boaraSenderIdPrefix: String
    val logoutPopupEnabled: Boolean
    val loginHistoryButtonRightAlignEnabled: Boolean
    val webViewTimerEnabled: Boolean
    val plexIndexPatternKey: String
}
