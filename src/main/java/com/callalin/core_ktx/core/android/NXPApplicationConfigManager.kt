/*
 * A singleton that hands every configuration read to one delegate. initialize picks that delegate:
 * a config restored from NXPApplicationPreferences if one is stored, otherwise an
 * NXPDefaultApplicationConfig built from the given context interface. Until initialize or
 * setApplicationConfig runs, the delegate is null and each getter returns a fixed fallback instead
 * of failing: "" for strings, false for flags, 0 for resource values, 2 for pushVersion, "live"
 * for plexIndexPatternKey, and null for the arrays and tag. getInstance(true) refuses to hand out
 * the instance while no delegate is set.
 */
package com.callalin.core_ktx.core.android

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core_ktx.core.utils.preference.NXPApplicationPreferences
import com.callalin.core_ktx.localization.NXPStringResourceReader

class NXPApplicationConfigManager private constructor() : NXPApplicationConfigInterface {
    companion object {
        /**
         * With validate false this returns the instance even before initialize has run, so callers
         * silently get the fallback values. With validate true a null delegate means initialize
         * never ran, and it throws IllegalArgumentException pointing at the manifest's application
         * name.
         */
        fun getInstance(validate: Boolean = false): NXPApplicationConfigManager {
            if (validate && instance.applicationConfigInterface == null) {
                throw IllegalArgumentException(
                    "Check the Application's name in AndroidManifest.xml. Set the android:name=\"com.callalin.core.android.NXPToyApplication\" " +
                            "or android:name=\"com.callalin.core.android.NXPToyMultidexApplication\" under the application tag."
                )
            }

            return instance
        }

        /**
         * Created on first access; Kotlin's default lazy is synchronized, and the constructor is
         * private, so every caller shares this one object and its delegate.
         */
        val instance by lazy { NXPApplicationConfigManager() }
    }

    /**
     * A stored config always wins over the default, so a config saved through setApplicationConfig
     * outlives process restarts. NXPApplicationManager calls this only after
     * NXPApplicationPreferences.initialize, and this read depends on that order.
     */
    fun initialize(contextInterface: NXPContextInterface) {
        val applicationConfig = NXPApplicationPreferences.getApplicationConfig()
        applicationConfigInterface = applicationConfig ?: NXPDefaultApplicationConfig(
            contextInterface
        )
    }

    /**
     * Written only by initialize and setApplicationConfig. It is a plain var with no locking, and
     * whichever call runs last decides what every getter below reports.
     */
    private var applicationConfigInterface: NXPApplicationConfigInterface? = null

    /**
     * Declared nullable, but it never returns null, because a missing delegate or a null from the
     * delegate both become "". The same holds for the other String? getters that use ?: "".
     */
    override val storeType: String?
        get() = applicationConfigInterface?.storeType ?: ""

    override val guestLoginAlertEnabled: Boolean
        get() = applicationConfigInterface?.guestLoginAlertEnabled ?: false

    override val storeDebugEnabled: Boolean
        get() = applicationConfigInterface?.storeDebugEnabled ?: false

    /**
     * Passes the reader and default resource id straight to the delegate; returns "" when no
     * delegate exists.
     */
    override fun getCompanyName(resourceReader: NXPStringResourceReader, defaultResId: Int): String {
        return applicationConfigInterface?.getCompanyName(resourceReader, defaultResId) ?: ""
    }

    override fun getServerURL(type: NXPApplicationConfigInterface.ServerType): String {
        return applicationConfigInterface?.getServerURL(type) ?: ""
    }

    /**
     * Live when no delegate is set, like the default config.
     */
    override val serverEnvironment: NXPApplicationConfigInterface.ServerEnvironment
        get() = applicationConfigInterface?.serverEnvironment ?: NXPApplicationConfigInterface.ServerEnvironment.Live

    override val supportSnsConnectWithGuest: Boolean
        get() = applicationConfigInterface?.supportSnsConnectWithGuest ?: false

    override val crashlyticsEnabled: Boolean
        get() = applicationConfigInterface?.crashlyticsEnabled ?: false

    override val firebaseEnabled: Boolean
        get() = applicationConfigInterface?.firebaseEnabled ?: false

    /**
     * Unlike the other numeric fallbacks this one is 2, not 0, so an unconfigured instance still
     * reports a push version.
     */
    override val pushVersion: Int
        get() = applicationConfigInterface?.pushVersion ?: 2

    override val nexonAccountWithdrawalEnabled: Boolean
        get() = applicationConfigInterface?.nexonAccountWithdrawalEnabled ?: false

    override val nexonEventKeysDebugMode: Boolean
        get() = applicationConfigInterface?.nexonEventKeysDebugMode ?: false

    /**
     * A fallback of 0 is never a valid Android resource id, so callers can test for 0 to detect a
     * missing icon.
     */
    override val notificationIconResource: Int
        get() = applicationConfigInterface?.notificationIconResource ?: 0

    override val notificationColor: Int
        get() = applicationConfigInterface?.notificationColor ?: 0

    override val notificationGroupSummary: String?
        get() = applicationConfigInterface?.notificationGroupSummary ?: ""

    override val googleWebClientId: String?
        get() = applicationConfigInterface?.googleWebClientId ?: ""

    override val googleClientId: String?
        get() = applicationConfigInterface?.googleClientId ?: ""

    override val googleRedirectUrl: String?
        get() = applicationConfigInterface?.googleRedirectUrl ?: ""

    override val googleGameAppId: String?
        get() = applicationConfigInterface?.googleGameAppId ?: ""

    override val serviceKey: String?
        get() = applicationConfigInterface?.serviceKey ?: ""

    override val serviceId: String
        get() = applicationConfigInterface?.serviceId ?: ""

    override val analyticsServiceID: String
        get() = applicationConfigInterface?.analyticsServiceID ?: ""

    override val analyticsRegionHost: String
        get() = applicationConfigInterface?.analyticsRegionHost ?: ""

    override val analyticsCustomConfig: String
        get() = applicationConfigInterface?.analyticsCustomConfig ?: ""

    /**
     * The three filter arrays have no fallback: they are null both when no delegate is set and
     * when the delegate returns null.
     */
    override val nxLogFieldFilterTypeExclude: Array<String>?
        get() = applicationConfigInterface?.nxLogFieldFilterTypeExclude

    override val nxLogFieldFilterTypeHashing: Array<String>?
        get() = applicationConfigInterface?.nxLogFieldFilterTypeHashing

    override val nxLogFieldFilterTypeMasking: Array<String>?
        get() = applicationConfigInterface?.nxLogFieldFilterTypeMasking

    override val amazonApiKey: String
        get() = applicationConfigInterface?.amazonApiKey ?: ""

    override val amazonGameId: String
        get() = applicationConfigInterface?.amazonGameId ?: ""

    override val amazonClientId: String
        get() = applicationConfigInterface?.amazonClientId ?: ""

    override val lineLoginChannelId: String
        get() = applicationConfigInterface?.lineLoginChannelId ?: ""

    override val clientId: String
        get() = applicationConfigInterface?.clientId ?: ""

    override val gameId: String
        get() = applicationConfigInterface?.gameId ?: ""

    /**
     * Passed through as is, so null can mean either no delegate or a delegate with no tag.
     */
    override val tag: Any?
        get() = applicationConfigInterface?.tag

    override val boaraApiKey: String
        get() = applicationConfigInterface?.boaraApiKey ?: ""

    override val boaraSenderIdPrefix: String
        get() = applicationConfigInterface?.boaraSenderIdPrefix ?: ""

    override val logoutPopupEnabled: Boolean
        get() = applicationConfigInterface?.logoutPopupEnabled ?: false

    override val loginHistoryButtonRightAlignEnabled: Boolean
        get() = applicationConfigInterface?.loginHistoryButtonRightAlignEnabled ?: false

    override val webViewTimerEnabled: Boolean
        get() = applicationConfigInterface?.webViewTimerEnabled ?: false

    /**
     * Falls back to "live" rather than "", so an unconfigured instance still yields a usable key.
     */
    override val plexIndexPatternKey: String
        get() = applicationConfigInterface?.plexIndexPatternKey ?: "live"

    /**
     * A null argument restores the default, built on NXPApplicationManager as the context
     * interface, and deletes the stored config, so the next initialize also falls back to the
     * default. A non-null config is both applied now and persisted, so the next initialize
     * restores it.
     */
    fun setApplicationConfig(appConfig: NXPApplicationConfigInterface?) {
        if (appConfig == null) {
            applicationConfigInterface = NXPDefaultApplicationConfig(NXPApplicationManager)
            NXPApplicationPreferences.removeApplicationConfig()
        } else {
            applicationConfigInterface = appConfig
            NXPApplicationPreferences.setApplicationConfig(appConfig)
        }
    }
}
