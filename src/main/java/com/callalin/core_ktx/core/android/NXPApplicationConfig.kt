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
import com.callalin.core_ktx.core.utils.canSnsConnectWithGuest
import com.callalin.core_ktx.core.utils.getAmazonApiKey
import com.callalin.core_ktx.core.utils.getAmazonClientId
import com.callalin.core_ktx.core.utils.getAmazonGameId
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
     * Evaluated on every access and null whenever contextInterface has no context.
     */
    protected val applicationContext: Context?
        get() = contextInterface.getApplicationContext()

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


    override fun getGoogleWebClientId(): String {
        return meta.getGoogleWebClientId()
    }

    override fun getGoogleClientId(): String {
        return meta.getGoogleClientId()
    }

    override fun getGoogleRedirectUrl(): String {
        return meta.getGoogleRedirectUrl()
    }

    override fun getGoogleGameAppId(): String {
        return meta.getGoogleGameAppId()
    }

    override fun getAnalyticsServiceID(): String {
        return meta.getAnalyticsServiceID()
    }

    override fun getAnalyticsRegionHost(): String {
        return meta.getAnalyticsRegionHost()
    }

    override fun getNxLogFieldFilterTypeExclude(): Array<String>? {
        // The filter extensions also need a Context, so with no context this returns null instead
        // of reading the empty Bundle.
        applicationContext?.let { context ->
            return meta.getNxLogFieldFilterTypeExclude(context)
        }
        return null;
    }

    override fun getNxLogFieldFilterTypeHashing(): Array<String>? {
        applicationContext?.let { context ->
            return meta.getNxLogFieldFilterTypeHashing(context)
        }
        return null;
    }

    override fun getNxLogFieldFilterTypeMasking(): Array<String>? {
        applicationContext?.let { context ->
            return meta.getNxLogFieldFilterTypeMasking(context)
        }
        return null;
    }

    override fun getAmazonApiKey(): String {
        return meta.getAmazonApiKey()
    }

    override fun getAmazonGameId(): String {
        return meta.getAmazonGameId()
    }

    override fun getAmazonClientId(): String {
        return meta.getAmazonClientId()
    }

    override fun getGameId(): String {
        return meta.getGameID()
    }

    /**
     * The Boolean comes from the same meta-data Bundle through canSnsConnectWithGuest.
     */
    override fun getSupportSnsConnectWithGuest(): Boolean {
        return meta.canSnsConnectWithGuest()
    }


    override fun getNexonEventKeysDebugMode(): Boolean {
        return meta.getNexonEventKeysDebugMode()
    }


}
