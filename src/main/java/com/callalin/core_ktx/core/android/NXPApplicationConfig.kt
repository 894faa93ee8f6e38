/*
 * Implements NXPApplicationConfigInterface by reading settings from the app's manifest meta-data
 * Bundle, found through the context that contextInterface supplies. Each getter reads meta again,
 * so every call is a fresh PackageManager lookup with nothing cached. Turning Bundle entries into
 * values is left to extension functions in core.utils. Subclasses provide the NXPContextInterface
 * and may use applicationContext and meta.
 */
package com.callalin.core_ktx.core.android

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core_ktx.core.utils.canSnsConnectWithGuest
import com.callalin.core_ktx.core.utils.getAmazonApiKey
import com.callalin.core_ktx.core.utils.getAmazonClientId
import com.callalin.core_ktx.core.utils.getAmazonGameId
import com.callalin.core_ktx.core.utils.getAnalyticsCustomConfig
import com.callalin.core_ktx.core.utils.getAnalyticsRegionHost
import com.callalin.core_ktx.core.utils.getAnalyticsServiceID
import com.callalin.core_ktx.core.utils.getGameID
import com.callalin.core_ktx.core.utils.getGoogleClientId
import com.callalin.core_ktx.core.utils.getGoogleGameAppId
import com.callalin.core_ktx.core.utils.getGoogleRedirectUrl
import com.callalin.core_ktx.core.utils.getGoogleWebClientId
import com.callalin.core_ktx.core.utils.getNexonEventKeysDebugMode
import com.callalin.core_ktx.core.utils.getNxLogFieldFilterTypeExclude
import com.callalin.core_ktx.core.utils.getNxLogFieldFilterTypeHashing
import com.callalin.core_ktx.core.utils.getNxLogFieldFilterTypeMasking

abstract class NXPApplicationConfig(@Transient val contextInterface: NXPContextInterface) :
    NXPApplicationConfigInterface {

    /**
     * Evaluated on every access and null whenever contextInterface has no context. A config that
     * NXPApplicationPreferences restores has no contextInterface (it is @Transient), and reads
     * through NXPApplicationManager's.
     */
    protected val applicationContext: Context?
        get() = ((contextInterface as NXPContextInterface?) ?: NXPApplicationManager).applicationContext

    /**
     * A missing context, or a manifest with no meta-data (metaData null), both give an empty
     * Bundle, so getters read from nothing rather than failing.
     */
    protected val meta: Bundle
        get() {
            try {
                return applicationContext?.let {
                    it.packageManager
                        .getApplicationInfo(it.packageName, PackageManager.GET_META_DATA).metaData
                } ?: Bundle()
            } catch (e: PackageManager.NameNotFoundException) {
                // The exception is thrown again unchanged, so any getter that reads meta can throw
                // NameNotFoundException.
                throw e
            }
        }


    override val googleWebClientId: String get() {
        return meta.getGoogleWebClientId()
    }

    override val googleClientId: String get() {
        return meta.getGoogleClientId()
    }

    override val googleRedirectUrl: String get() {
        return meta.getGoogleRedirectUrl()
    }

    override val googleGameAppId: String get() {
        return meta.getGoogleGameAppId()
    }

    override val analyticsServiceID: String get() {
        return meta.getAnalyticsServiceID()
    }

    override val analyticsRegionHost: String get() {
        return meta.getAnalyticsRegionHost()
    }

    override val analyticsCustomConfig: String get() {
        return meta.getAnalyticsCustomConfig()
    }

    override val nxLogFieldFilterTypeExclude: Array<String>? get() {
        // The filter extensions also need a Context, so with no context this returns null instead
        // of reading the empty Bundle.
        applicationContext?.let { context ->
            return meta.getNxLogFieldFilterTypeExclude(context)
        }
        return null;
    }

    override val nxLogFieldFilterTypeHashing: Array<String>? get() {
        applicationContext?.let { context ->
            return meta.getNxLogFieldFilterTypeHashing(context)
        }
        return null;
    }

    override val nxLogFieldFilterTypeMasking: Array<String>? get() {
        applicationContext?.let { context ->
            return meta.getNxLogFieldFilterTypeMasking(context)
        }
        return null;
    }

    override val amazonApiKey: String get() {
        return meta.getAmazonApiKey()
    }

    override val amazonGameId: String get() {
        return meta.getAmazonGameId()
    }

    override val amazonClientId: String get() {
        return meta.getAmazonClientId()
    }

    override val gameId: String get() {
        return meta.getGameID()
    }

    /**
     * The Boolean comes from the same meta-data Bundle through canSnsConnectWithGuest.
     */
    override val supportSnsConnectWithGuest: Boolean get() {
        return meta.canSnsConnectWithGuest()
    }


    override val nexonEventKeysDebugMode: Boolean get() {
        return meta.getNexonEventKeysDebugMode()
    }


}
