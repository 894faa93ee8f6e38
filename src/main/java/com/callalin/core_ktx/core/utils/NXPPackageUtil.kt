/*
 * Reads facts about installed packages through PackageManager: the running app's target SDK and
 * version code, whether a package is enabled, and whether a fixed companion package is present
 * with a matching signing-certificate hash. The two keystore getters share getSHA1FromKeyStore,
 * which digests this app's signing certificate. They differ only in formatting, as colon-separated
 * hex or as Base64, and both return an empty string when no digest could be made.
 */
package com.callalin.core_ktx.core.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Base64
import com.callalin.core_ktx.core.log.ToyLog
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object NXPPackageUtil {
    /**
     * Returns 0 when the app's own package cannot be found.
     */
    fun getTargetSdkVersion(context: Context): Int {
        var targetSdkVersion = 0
        val packageName = context.getPackageName()
        val pm = context.getPackageManager()

        try {
            val packageInfo =
                pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            targetSdkVersion = packageInfo.targetSdkVersion
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return targetSdkVersion
    }

    /**
     * Returns -1 when the package lookup fails, so callers can tell a failure from a real version
     * code.
     */
    fun getAppVersionCode(context: Context): Int {
        try {
            val pInfo = context.packageManager.getPackageInfo(
                context.getPackageName(),
                0
            )
            return pInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return -1
    }

    fun getApplicationId(context: Context): String {
        return context.getPackageName()
    }

    fun getHexStringSHA1FromKeyStore(context: Context): String {
        val signature = getSHA1FromKeyStore(context)
        if (signature.isEmpty()) {
            return ""
        }

        val sb = StringBuilder()
        // Each byte is masked to 0..255 and printed as two uppercase hex digits with a colon
        // between bytes, so the bytes 0x0A and -1 give "0A:FF".
        for ((i, b) in signature.withIndex()) {
            sb.append(
                String.format(
                    "%02x",
                    b.toInt() and 0xff
                ).uppercase(Locale.getDefault())
            )
            if (i < signature.size - 1) {
                sb.append(":")
            }
        }
        return sb.toString()
    }

    fun getBase64SHA1FromKeyStore(context: Context): String {
        val signature = getSHA1FromKeyStore(context)
        if (signature.isNotEmpty()) {
            return Base64.encodeToString(signature, Base64.NO_WRAP)
        } else {
            return ""
        }
    }

    /**
     * Returns true only when some signing certificate of the package hashes to the stored value; a
     * missing package or any other exception is logged and yields false.
     */
    fun isToyControllerAppInstalled(packageManager: PackageManager): Boolean {
        val TOY_CONTROLLER_PACKAGE = "com.callalin.platform.mobile.toycontroller"
        val SIGNATURE =
            "8bv6YOGFv0JgnF+aEwTIpKoHA3w=\n"

        try {
            val packageInfo = packageManager.getPackageInfo(
                TOY_CONTROLLER_PACKAGE,
                PackageManager.GET_SIGNATURES
            )
            val signatures = packageInfo.signatures
            if (signatures != null) {
                val sha1 = MessageDigest.getInstance("SHA-1")

                for (signature in signatures) {
                    sha1.update(signature.toByteArray())
                    // Base64.DEFAULT ends its output with a newline, which is why the stored
                    // constant ends with one too; digest() also resets sha1 for the next
                    // certificate.
                    val signatureHash = Base64.encodeToString(sha1.digest(), Base64.DEFAULT)
                    if (signatureHash == SIGNATURE) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            ToyLog.d("ToyControllerApp was not installed.")
        }
        return false
    }

    /**
     * Yields false both when the package is missing and when it is disabled.
     */
    fun isAppEnabled(packageManager: PackageManager, packageName: String): Boolean {
        var appInfo: ApplicationInfo
        try {
            appInfo = packageManager.getApplicationInfo(packageName, 0)
            if (appInfo != null) {
                return appInfo.enabled
            }
        } catch (ignored: Exception) {
        }

        return false
    }

    /**
     * Each certificate's digest replaces the previous one, so with several certificates the last
     * one's hash is returned. On any failure the empty array is returned, and callers treat it as
     * no signature.
     */
    private fun getSHA1FromKeyStore(context: Context): ByteArray {
        var signature = ByteArray(0)

        try {
            ToyLog.d("Get SHA1 From KeyStore with Package Name : " + context.packageName)

            var packageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )

            for (sign in packageInfo.signatures) {
                val messageDigest = MessageDigest.getInstance("SHA")
                messageDigest.update(sign.toByteArray())
                signature = messageDigest.digest()
            }
        } catch (ex: PackageManager.NameNotFoundException) {
            ToyLog.d(ex.stackTrace.toString())
        } catch (ex: NoSuchAlgorithmException) {
            ToyLog.d(ex.stackTrace.toString())
        } catch (ex: Exception) {
            ToyLog.d(ex.stackTrace.toString())
        }

        return signature
    }
}
