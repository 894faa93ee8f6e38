/*
 * Collects Android device, locale, telephony and build details behind one shared object, and wraps
 * SharedPreferences reads and writes that take an untyped context. Map values are stored as Gson
 * JSON strings under a single key, and every write uses commit, which saves synchronously. Login
 * attempts keep count and lastTime in their own preferences file, and setLoginAttempts reads them
 * through getLoginAttempts before writing. version starts as "unknown/<today as yyyyMMdd>" and
 * gets package data only after init runs with a Context.
 */
package io.lorralor.sharedmodule

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.ktor.client.HttpClient
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import io.lorralor.sharedmodule.datetime.Clock
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random

object Platform {
    /**
     * The cast uses as, not as?, so a null or non-Context argument throws instead of returning
     * null.
     */
    fun getUUID(context: Any?): String = Settings.Secure.getString((context as Context).contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Falls back to "Unknown" when the service is not a TelephonyManager or the network ISO is
     * null.
     */
    fun getTelephoneCountryCode(context: Any): String =
        (context as Context).getSystemService(Context.TELEPHONY_SERVICE).takeIf { it is TelephonyManager }
            ?.let { (it as TelephonyManager).networkCountryIso?.uppercase() }
            ?: "Unknown"

    /**
     * Builds one map per active subscription, holding the uppercased country ISO and the carrier
     * name. Below API 22 it returns an empty list, and it also returns an empty list on any
     * Throwable, such as a missing permission or a null subscription list hit by map.
     */
    fun getSimInfo(context: Any): List<Map<String, String?>?>? {
        try {
            val subscriptionList = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                    (context as Context).getSystemService(SubscriptionManager::class.java).activeSubscriptionInfoList

                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ->
                    SubscriptionManager.from(context as Context).activeSubscriptionInfoList

                else -> return listOf()
            }
            return subscriptionList.map {
                val result = mutableMapOf<String, String?>()
                result["carrierCountryCode"] = it.countryIso.uppercase()
                result["carrierName"] = it.carrierName.toString()
                result.toMap()
            }.toList()
        } catch (_: Throwable) { return listOf() }
    }

    /**
     * Returns null when context is not a Context or the key is absent; otherwise parses the JSON
     * written by setPersistentStringObjectOnDevice back into a string map. Mode 0 is MODE_PRIVATE.
     */
    fun getPersistentStringObjectOnDevice(context: Any?, preferenceName: String?, key: String?): Map<String, String?>? {
        return when(context) {
            is Context -> context.getSharedPreferences(preferenceName, 0)
                ?.let { it.getString(key, null)
                    ?.let {
                        val type: Type = object : TypeToken<Map<String, String?>>() {}.type
                        Gson().fromJson<Map<String, String?>>(it, type)
                    }
                }
            else -> null
        }
    }

    fun getPersistentStringOnDevice(context: Any?, preferenceName: String?, key: String): String? {
        return when(context) {
            is Context -> context.getSharedPreferences(preferenceName, 0)?.getString(key, null)
            else -> null
        }
    }

    fun setPersistentStringObjectOnDevice(context: Any?, preferenceName: String?, key: String?, value: Map<String, String?>?) {
        when(context) {
            is Context -> context.getSharedPreferences(preferenceName, 0)
                ?.edit(commit = true) {
                    this.putString(key, Gson().toJson(value))
                }
            else -> {}
        }
    }

    fun setPersistentStringOnDevice(context: Any?, preferenceName: String?, key: String?, value: String?) {
        when(context) {
            is Context -> context.getSharedPreferences(preferenceName, 0)
                ?.edit(commit = true) {
                    this.putString(key, value)
                }
            else -> {}
        }
    }

    fun removePersistentDataOnDevice(context: Any?, preferenceName: String?, key: String?) {
        when(context) {
            is Context -> context.getSharedPreferences(preferenceName, 0)
                ?.edit(commit = true) {
                    this.remove(key)
                }
            else -> {}
        }
    }

    /**
     * Returns null unless both stored values are positive, so a file that was never written (both
     * default to 0) counts as no attempts.
     */
    fun getLoginAttempts(context: Any?): Map<String, Any>? =(context as? Context)?.let { context ->
        context.getSharedPreferences("MTK_LOGIN_ATTEMPTS", 0)
            ?.let { Pair(it.getLong("count", 0), it.getLong("lastTime", 0)) }
            ?.let {
                if (it.first > 0 && it.second > 0)
                    mapOf("lastTime" to it.second, "count" to it.first)
                else null
            }
    }

    // 마지막 실패 후 10분 이상 경과했으면 카운트를 1로 초기화하고, 아니면 1 증가시킨다.
    fun setLoginAttempts(context: Any?) {
        val context = context as? Context
        val prefs = context?.getSharedPreferences("MTK_LOGIN_ATTEMPTS", 0)
        if (prefs != null) {
            val result = getLoginAttempts(context)
            val now = Clock.System.now().epochSeconds

            if (result != null) {
                // Worked example: with a stored lastTime of 1000, now = 1601 is past 1600, so
                // count resets to 1, while now = 1500 raises count by one. lastTime is updated in
                // both cases.
                prefs.edit(commit = true) {
                    this.putLong("lastTime", now)
                        .putLong("count", if (now > ((result["lastTime"] as Long) + 10*60)) 1 else prefs.getLong("count", 0) + 1)
                }
            }
            else {
                // Reached on the first attempt, or when getLoginAttempts found no positive count
                // and time.
                prefs.edit(commit = true) {
                    this.putLong("count", 1)
                        .putLong("lastTime", now)
                }
            }
        }
    }

    /**
     * These vals are read once, when the object is first initialised, so later locale or time zone
     * changes are not reflected.
     */
    val platform: String = "Android " + Build.VERSION.SDK_INT
    val system: String = "android"
    val isAndroid: Boolean
        get() = true
    val locale: String = Locale.getDefault().language
    val fullLocale: String = Locale.getDefault().toString()
    val osVersion: String = Build.VERSION.RELEASE
    val modelName: String = Build.MODEL
    /**
     * True only when the radio version is non-null and blank; a null radio version gives false.
     */
    val isOnEmulator: Boolean
        get() = Build.getRadioVersion()?.takeIf { it.isBlank() } != null

    val systemTimeZone: String = TimeZone.getDefault().id
    val systemCountryCode: String? = Locale.getDefault().country
    /**
     * The country name is always rendered in English, whatever the device language.
     */
    val systemCountryName: String = systemCountryCode?.let { Locale("en", it).getDisplayCountry(Locale("en", "US")) } ?: "Unknown"

    /**
     * init replaces this value; until init runs, readers see the "unknown" name with today's date
     * as the code.
     */
    var version: String = buildVersionString("unknown", currentDateString())
        private set

    private fun findPackageInfo(context: Any?): PackageInfo? =
        (context as? Context)?.let { context ->
            context.packageManager.getPackageInfo(context.packageName, 0)
        }

    private fun currentDateString(): String =
        SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            .format(Calendar.getInstance().time)

    /**
     * API 28 and above uses longVersionCode; older releases use the int versionCode.
     */
    private fun getVersionCode(packageInfo: PackageInfo): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            packageInfo.longVersionCode.toString()
        else
            packageInfo.versionCode.toString()

    private fun buildVersionString(name: String?, code: String?): String =
        "${name}/${code}"

    /**
     * Below API 33, every access creates a new Random seeded with the current milliseconds; from
     * API 33 on, the default Random is returned.
     */
    val randomGenerator: Random
        get() = if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            Random(System.currentTimeMillis())
        else
            Random

    /**
     * The name of the theme colour that marks the primary state.
     */
    fun getPrimaryColorString(): String = "basePrimaryColor"

    /**
     * The string key for this OS, e.g. "android_text_starts_in".
     */
    fun getOSPrefix(key: String): String = "${system}_$key"

    /**
     * Caches the result of the class lookup, so only the first getUseLibsodium call probes by
     * reflection and later calls reuse the stored answer.
     */
    private var libsodiumAvailable : Boolean? = null
    fun getUseLibsodium(): Boolean =
        when (libsodiumAvailable) {
            null -> {
                libsodiumAvailable = try {
                    Class.forName("com.ionspin.kotlin.crypto.LibsodiumInitializer")
                    true
                } catch (err: Throwable) {
                    false
                }
                libsodiumAvailable!!
            }
            else -> libsodiumAvailable!!
        }

    fun runOnUiThread(callback: () -> Unit) {
        // 안드로이드에서는 MainThread에서 UI 작업을 진행하지만, 백그라운드 스레드에서 UI 업데이트를 하려는 경우 예외 처리 필요
        Handler(Looper.getMainLooper()).post { callback() }
    }

    /**
     * Parses a JSON string into a map and returns its "result" entry if present, otherwise the
     * whole map. When parsing yields null, as for null input, the original response is returned,
     * and a parse error gives null. For example, {"result":5} returns 5.0, because Gson reads
     * untyped numbers as Double.
     */
    fun convertHttpResponse(response: Any?): Any? {
        return try {
            val converted = Gson().fromJson(response as? String, HashMap<String, Any?>().javaClass)
            converted?.let {
                if (it["result"] != null) it["result"]
                else converted
            } ?: response
        } catch (_: Throwable) { null }
    }

    /**
     * Each call builds a new client. expectSuccess makes non-2xx responses throw.
     */
    fun httpClient(): HttpClient = HttpClient {
        install(ContentNegotiation) {
            json()
        }
        install(UserAgent) {
            agent = "x-sample-client: mobile-android"
        }
        expectSuccess = true
    }

    /**
     * Example: versionName "1.2" and version code 42 give "1.2/42". Without a Context, the name
     * becomes "unknown" and the code falls back to today's date.
     */
    fun init(context: Any?) {
        val packageInfo = findPackageInfo(context)
        val name = packageInfo?.versionName ?: "unknown"
        val code = findPackageInfo(context)?.let { getVersionCode(it)} ?: currentDateString()

        version = buildVersionString(name, code)
    }
}
