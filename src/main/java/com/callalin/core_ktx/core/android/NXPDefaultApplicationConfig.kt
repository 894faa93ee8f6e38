/*
 * Supplies the default application configuration by passing the metadata from getMeta() to the
 * matching top-level helper in the utils package for most settings, while server addresses, the
 * Boara key and the sender prefix are constants held in this class. No getter caches anything, so
 * every call reads the metadata again. getServerURL maps each ServerType to exactly one constant.
 * Because the class is open, a subclass can override any single getter and keep the rest.
 */
package com.callalin.core_ktx.core.android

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
    /**
     * Returned unchanged by getBoaraApiKey and getBoaraSenderIdPrefix, with no metadata lookup.
     */
    private val BOARA_API_KEY = "YOUR_BOARA_API_KEY"
    private val BOARA_SENDER_ID_PREFIX = "commlive"

    /**
     * Within the class, the one-argument call resolves to the imported helper and not to this
     * no-argument override, so it does not recurse; the same pattern holds for the getters below.
     */
    override fun getStoreType(): String {
        return getStoreType(getMeta())
    }

    override fun getGuestLoginAlertEnabled(): Boolean {
        return getGuestLoginAlertEnabled(getMeta())
    }

    /**
     * The helper follows the is-prefix naming while the override uses get, so a search for one
     * name will not find the other.
     */
    override fun getCrashlyticsEnabled(): Boolean {
        return isCrashlyticsEnabled(getMeta())
    }

    override fun getFirebaseEnabled(): Boolean {
        return isFirebaseEnabled(getMeta())
    }

    override fun getPushVersion(): Int {
        return getPushVersion(getMeta())
    }

    override fun getNexonAccountWithdrawalEnabled(): Boolean {
        return getNexonAccountWithdrawalEnabled(getMeta())
    }

    override fun getNotificationIconResource(): Int {
        return getNotificationIconResource(getMeta())
    }

    override fun getNotificationColor(): Int {
        return getNotificationColor(getMeta())
    }

    override fun getNotificationGroupSummary(): String {
        return getNotificationGroupSummary(getMeta())
    }

    override fun getServiceKey(): String {
        return getServiceKey(getMeta())
    }

    /**
     * The helper is spelled getServiceID; this value is also what getCompanyName compares against.
     */
    override fun getServiceId(): String {
        return getServiceID(getMeta())
    }

    override fun getLineLoginChannelId(): String {
        return getLineLoginChannelId(getMeta())
    }

    override fun getClientId(): String {
        return getClientID(getMeta())
    }

    override fun getBoaraApiKey(): String {
        return BOARA_API_KEY
    }

    override fun getBoaraSenderIdPrefix(): String {
        return BOARA_SENDER_ID_PREFIX
    }

    /**
     * Always false, whatever the metadata holds.
     */
    override fun getStoreDebugEnabled(): Boolean {
        return false
    }

    override fun getLogoutPopupEnabled(): Boolean {
        return getLogoutPopupEnabled(getMeta())
    }

    override fun getLoginHistoryButtonRightAlignEnabled(): Boolean {
        return getLoginHistoryButtonRightAlignEnabled(getMeta())
    }

    override fun getWebViewTimerEnabled(): Boolean {
        return getWebViewTimerEnabled(getMeta())
    }

    override fun getPlexIndexPatternKey(): String {
        return getPlexIndexPatternKey(getMeta())
    }

    /**
     * Always null in this default configuration.
     */
    override fun getTag(): Any? {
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
            getServiceId().equals("2037") ||
            getServiceId().equals("2038") ||
            getServiceId().equals("2039") ||
            getServiceId().equals("2127")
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
        }
    }
}
