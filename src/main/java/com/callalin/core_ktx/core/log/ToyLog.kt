/*
 * The platform SDK's log. Nothing is written until setupLogcatLogger installs the logcat logger,
 * which NXPApplicationManager does when the application attaches. d, i and e always reach logcat;
 * dd (detailed) and it (integration-test marks) only when the logger is detailed, that is when the
 * toy controller app is installed on the device.
 */
package com.callalin.core_ktx.core.log

import android.content.pm.PackageManager
import android.util.Log
import com.callalin.core_ktx.core.log.logger.NXPLogcatLogger
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.utils.NXPPackageUtil

object ToyLog {
    private var logger: NXPLogcatLogger? = null

    @JvmStatic
    fun setupLogcatLogger(packageManager: PackageManager) {
        logger = NXPLogcatLogger(NXPPackageUtil.isToyControllerAppInstalled(packageManager))
    }

    @JvmStatic
    fun d(message: String) = d(DefaultCategory.COMMON, message)

    @JvmStatic
    fun d(category: NXPLogCategory, message: String) {
        logger?.log(Log.DEBUG, category, message)
    }

    @JvmStatic
    fun i(message: String) {
        logger?.log(Log.INFO, DefaultCategory.COMMON, message)
    }

    @JvmStatic
    fun e(message: String) = e(DefaultCategory.COMMON, message)

    @JvmStatic
    fun e(category: NXPLogCategory, message: String) {
        logger?.log(Log.ERROR, category, message)
    }

    @JvmStatic
    fun dd(message: String) {
        logger?.takeIf { it.detailed }?.log(Log.DEBUG, DefaultCategory.COMMON, message)
    }

    @JvmStatic
    fun it(category: NXPLogCategory, code: Enum<*>, message: String) {
        logger?.takeIf { it.detailed }?.logIntegrationTest(category, code, message)
    }
}
