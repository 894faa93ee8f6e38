/*
 * Persists one application config object of any NXPApplicationConfigInterface type in a private
 * SharedPreferences file. Storage wraps the config in NXPApplicationConfigInfo, which keeps the
 * concrete class name next to the config's own JSON, and the wrapper itself is saved as JSON.
 * Reading reverses both steps and uses the class name to rebuild the right type. initialize must
 * run first: until then reads return null, and writes and removals do nothing.
 */
package com.callalin.core_ktx.core.utils.preference

import android.content.Context
import android.content.SharedPreferences
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil

object NXPApplicationPreferences {
    private const val PREF_NAME = "nxp_toy_application_pref"
    private const val KEY_APPLICATION_CONFIG_INFO = "nxp_application_config_info"
    private var preference: SharedPreferences? = null

    fun initialize(context: Context) {
        preference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Returns null when nothing is stored, when the outer JSON cannot be parsed, or when the inner
     * config cannot be rebuilt; only the last case also deletes the stored entry.
     */
    fun getApplicationConfig(): NXPApplicationConfigInterface? {
        val pref = preference ?: return null

        val configInfoString = pref.getString(KEY_APPLICATION_CONFIG_INFO, null)
        if (configInfoString.isNullOrEmpty()) {
            return null
        }

        val applicationConfigInfo = try {
            NXPJsonUtil.fromObject(
                configInfoString,
                NXPApplicationConfigInfo::class.java
            )
        } catch (exception: Exception) {
            ToyLog.d("Failed to parse configInfoString. Exception : {$exception.toString()}")
            exception.printStackTrace()
            return null
        }
        applicationConfigInfo?.getApplicationConfig()?.let {
            return it
        }
        // The stored config could not be restored, so it is dropped
        removeApplicationConfig()
        return null
    }

    /**
     * Writes through apply, so the value is visible in memory at once and reaches disk
     * asynchronously; a serialisation failure leaves any earlier value in place.
     */
    fun setApplicationConfig(appConfig: NXPApplicationConfigInterface) {
        if (preference != null) {
            var appConfigInfoString: String? = null

            try {
                val appConfigInfo = NXPApplicationConfigInfo(appConfig)
                appConfigInfoString = NXPJsonUtil.toJsonString(appConfigInfo)
            } catch (exception: Exception) {
                ToyLog.d("Failed converting appConfigInfo into json. Exception : {$exception.toString()}")
                exception.printStackTrace()
                return
            }

            appConfigInfoString?.let {
                interline(it)
            }
        }
    }

    internal fun removeApplicationConfig() {
        preference?.let {
            it.edit()
                .remove(KEY_APPLICATION_CONFIG_INFO)
                .apply()
        }
    }

    private fun interline(applicationConfigInfoString: String) {
        preference?.let {
            it.edit()
                .putString(KEY_APPLICATION_CONFIG_INFO, applicationConfigInfoString)
                .apply()
        }
    }

    /**
     * If the config cannot be serialised here, appConfigData stays null but the wrapper is still
     * stored; a later read then finds no data, returns null and removes the entry.
     */
    private class NXPApplicationConfigInfo(appConfig: NXPApplicationConfigInterface) {
        private val className: String = appConfig::class.java.name
        private var appConfigData: String? = null

        init {
            try {
                appConfigData = NXPJsonUtil.toJsonString(appConfig)
            } catch (exception: Exception) {
                ToyLog.d("Failed to convert appConfig into json. Exception : " + exception)
                exception.printStackTrace()
            }
        }

        /**
         * Needs both a class name and data; a class that no longer exists, or JSON that no longer
         * fits it, is logged and gives null.
         */
        fun getApplicationConfig(): NXPApplicationConfigInterface? {
            var applicationConfig: NXPApplicationConfigInterface? = null
            if (className.isNotEmpty() && !appConfigData.isNullOrEmpty()) {
                try {
                    applicationConfig =
                        NXPJsonUtil.fromObject(
                            this.appConfigData,
                            Class.forName(this.className)
                        ) as NXPApplicationConfigInterface
                } catch (exception: ClassNotFoundException) {
                    ToyLog.d("Class not found for Name + $className. Exception : $exception")
                    exception.printStackTrace()
                } catch (exception: Exception) {
                    ToyLog.d("Failed to parse appConfigData. Exception : $exception")
                    exception.printStackTrace()
                }
            }
            return applicationConfig
        }
    }
}
