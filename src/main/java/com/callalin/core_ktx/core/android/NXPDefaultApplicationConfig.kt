/*
 * Supplies the default application configuration by passing the metadata from meta to the
 * matching top-level helper in the utils package for most settings, while server addresses, the
 * Boara key and the sender prefix are constants held in this class. No getter caches anything, so
 * every call reads the metadata again. getServerURL maps each ServerType to exactly one constant.
 * Because the class is open, a subclass can override any single getter and keep the rest.
 */
package com.callalin.core_ktx.core.android

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core_ktx.core.utils.getClientID
import com.callalin.core_ktx.core.utils.getGuestLoginAlertEnabled
import com.callalin.core_ktx.core.utils.getLineLoginChannelId
import com.callalin.core_ktx.core.utils.getLogoutPopupEnabled
import com.callalin.core_ktx.core.utils.getLoginHistoryButtonRightAlignEnabled
import com.callalin.core_ktx.core.utils.getNexonAccountWithdrawalEnabled
import com.callalin.core_ktx.core.utils.getNotificationColor
import com.callalin.core_ktx.core.utils.getNotificationGroupSummary
import com.callalin.core_ktx.core.utils.getNotificationIconResource
import com.callalin.core_ktx.core.utils.getPlexIndexPatternKey
import com.callalin.core_ktx.core.utils.getPushVersion
import com.callalin.core_ktx.core.utils.getServiceID
import com.callalin.core_ktx.core.utils.getServiceKey
import com.callalin.core_ktx.core.utils.getStoreType
import com.callalin.core_ktx.core.utils.getWebViewTimerEnabled
import com.callalin.core_ktx.core.utils.isCrashlyticsEnabled
import com.callalin.core_ktx.core.utils.isFirebaseEnabled
import com.callalin.core_ktx.localization.NXPStringResourceReader

open class NXPDefaultApplicationConfig(contextInterface: NXPContextInterface) :
    NXPApplicationConfig(contextInterface) {

    /**
     * These fixed base addresses are returned only through getServerURL and are never read from
     * metadata, so moving an endpoint means editing the constant here.
     */
    private val BOLT_SERVER_URL = "https://m-api.sdk.example";
    private val PUSH_SERVER_URL = "https://sdk-push.mp.sdk.example";
    private val STORE_SERVER_URL = "https://stamp.mp.sdk.example";
    private val PAGE_SERVER_URL = "https://m-page.sdk.example";
    private val WEBSHOP_SERVER_URL = "https://shop.mp.sdk.example"
    private val COMMUNITY_SERVER_URL = "https://forum.sdk.example";
    private val ARENA_SERVER_URL = "https://one.sdk.example";
    private val NEXON_JAPAN_SERVER_URL = "https://jp.sdk.example/toylogin";
    private val GAME_STAMP_SERVER_URL = "https://live-game-stamp.mp.sdk.example";
    private val NEXON_CUSTOMER_CENTER_URL = "https://support.sdk.example"
    private val BOARA_SERVER_URL = "https://public.api.sdk.example/boara"
    private val INSIGN_SERVER_URL = "https://signin.sdk.example"
    private val TRUSTED_DEVICE_URL = "https://safetydevice.sdk.example"
    private val BATCH_NOTICE_URL = "https://toy-pages.sdk.example"
    private val COMMERCE_SERVER_URL = "https://commerce.sdk.example"
    private val LORRALOR_SERVER_URL = "https://lorralor.sdk.example"
    /**
     * Returned unchanged by getBoaraApiKey and getBoaraSenderIdPrefix, with no metadata lookup.
     */
    private val BOARA_API_KEY = "YOUR_BOARA_API_KEY"
    private val BOARA_SENDER_ID_PREFIX = "commlive"

    /**
     * Within the class, the one-argument call resolves to the imported helper and not to this
     * no-argument override, so it does not recurse into this property; the same pattern holds for the getters below.
     */
    override val storeType: String get() {
        return getStoreType(meta)
    }

    override val guestLoginAlertEnabled: Boolean get() {
        return getGuestLoginAlertEnabled(meta)
    }

    /**
     * The helper follows the is-prefix naming while the override uses get, so a search for one
     * name will not find the other.
     */
    override val crashlyticsEnabled: Boolean get() {
        return isCrashlyticsEnabled(meta)
    }

    override val firebaseEnabled: Boolean get() {
        return isFirebaseEnabled(meta)
    }

    override val pushVersion: Int get() {
        return getPushVersion(meta)
    }

    override val nexonAccountWithdrawalEnabled: Boolean get() {
        return getNexonAccountWithdrawalEnabled(meta)
    }

    override val notificationIconResource: Int get() {
        return getNotificationIconResource(meta)
    }

    override val notificationColor: Int get() {
        return getNotificationColor(meta)
    }

    override val notificationGroupSummary: String get() {
        return getNotificationGroupSummary(meta)
    }

    override val serviceKey: String get() {
        return getServiceKey(meta)
    }

    /**
     * The helper is spelled getServiceID; this value is also what getCompanyName compares against.
     */
    override val serviceId: String get() {
        return getServiceID(meta)
    }

    override val lineLoginChannelId: String get() {
        return getLineLoginChannelId(meta)
    }

    override val clientId: String get() {
        return getClientID(meta)
    }

    override val boaraApiKey: String get() {
        return BOARA_API_KEY
    }

    override val boaraSenderIdPrefix: String get() {
        return BOARA_SENDER_ID_PREFIX
    }

    /**
     * Always false, whatever the metadata holds.
     */
    override val storeDebugEnabled: Boolean get() {
        return false
    }

    override val logoutPopupEnabled: Boolean get() {
        return getLogoutPopupEnabled(meta)
    }

    override val loginHistoryButtonRightAlignEnabled: Boolean get() {
        return getLoginHistoryButtonRightAlignEnabled(meta)
    }

    override val webViewTimerEnabled: Boolean get() {
        return getWebViewTimerEnabled(meta)
    }

    override val plexIndexPatternKey: String get() {
        return getPlexIndexPatternKey(meta)
    }

    /**
     * Always null in this default configuration.
     */
    override val tag: Any? get() {
        return null
    }

    /**
     * Returns the fixed literal name when the service ID equals one of the four listed strings,
     * and otherwise the string for defaultResId. For example, "2038" yields the literal and any
     * other ID goes to resourceReader. Each comparison calls getServiceId again, so the metadata
     * can be read up to four times.
     */
    override fun getCompanyName(resourceReader: NXPStringResourceReader, defaultResId: Int): String {
        return if (
            serviceId.equals("2037") ||
            serviceId.equals("2038") ||
            serviceId.equals("2039") ||
            serviceId.equals("2127")
        ) "Example Studio" else resourceReader.getString(defaultResId)
    }

    /**
     * The when is an expression with no else branch, so adding a ServerType value stops this from
     * compiling until a branch for it is added.
     */
    override fun getServerURL(type: NXPApplicationConfigInterface.ServerType): String {
        return when (type) {
            NXPApplicationConfigInterface.ServerType.Bolt -> BOLT_SERVER_URL
            NXPApplicationConfigInterface.ServerType.Push -> PUSH_SERVER_URL
            NXPApplicationConfigInterface.ServerType.Store -> STORE_SERVER_URL
            NXPApplicationConfigInterface.ServerType.Page -> PAGE_SERVER_URL
            NXPApplicationConfigInterface.ServerType.WebShop -> WEBSHOP_SERVER_URL
            NXPApplicationConfigInterface.ServerType.Community -> COMMUNITY_SERVER_URL
            NXPApplicationConfigInterface.ServerType.Arena -> ARENA_SERVER_URL
            NXPApplicationConfigInterface.ServerType.NexonJapan -> NEXON_JAPAN_SERVER_URL
            NXPApplicationConfigInterface.ServerType.GameStamp -> GAME_STAMP_SERVER_URL
            NXPApplicationConfigInterface.ServerType.NexonCustomerCenter -> NEXON_CUSTOMER_CENTER_URL
            NXPApplicationConfigInterface.ServerType.BoaraServer -> BOARA_SERVER_URL
            NXPApplicationConfigInterface.ServerType.InSign -> INSIGN_SERVER_URL
            NXPApplicationConfigInterface.ServerType.TrustedDevice -> TRUSTED_DEVICE_URL
            NXPApplicationConfigInterface.ServerType.BatchNotice -> BATCH_NOTICE_URL
            NXPApplicationConfigInterface.ServerType.Commerce -> COMMERCE_SERVER_URL
            NXPApplicationConfigInterface.ServerType.Lorralor -> LORRALOR_SERVER_URL
        }
    }

    /**
     * The addresses above are the live servers.
     */
    override val serverEnvironment: NXPApplicationConfigInterface.ServerEnvironment
        get() = NXPApplicationConfigInterface.ServerEnvironment.Live
}
