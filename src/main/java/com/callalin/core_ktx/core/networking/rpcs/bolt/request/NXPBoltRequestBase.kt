/*
 * Supplies the shared request settings for Bolt server calls: base URL, encryption key and a
 * header map. The headers combine session, locale and device identifiers with an encrypted
 * device-parameter blob and a hashed advertising ID. Every value is read once, when an instance is
 * constructed, so a request object reflects the session as it was then, and later logins or locale
 * changes need a new instance. The user ID serves both as a header and as the numeric key used for
 * encryption.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPDevice
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.networking.interfaces.NXPEncryptable
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPByteUtil
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.Games
import java.util.Locale

//region Bolt Request Base
abstract class NXPBoltRequestBase private constructor(): NXPRequest, NXPEncryptable {
    /**
     * This is declared before headers because property initializers run in order; placed below, it
     * would still be null when the header map reads it.
     */
    private val preferenceController = NXToyCommonPreferenceController.getInstance()
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt)
    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * With no valid session, npsn falls back to "0", and a missing game server code becomes an
     * empty string.
     */
    override var headers: Map<String, Any>? = mutableMapOf<String, Any>(
        "npsn" to (NXToySessionManager.getInstance().validSession?.userId ?: "0"),
        "x-toy-service-id" to NXPApplicationConfigManager.getInstance().serviceId,
        "acceptLanguage" to preferenceController.locale,
        "acceptCountry" to preferenceController.country,
        "initialCountry" to preferenceController.initialCountry,
        "deviceCountry" to Locale.getDefault().country,                                  // Device Locale 국가 정보
        "uuid" to preferenceController.uuid,
        "uuid2" to preferenceController.uuid2,
        "charset" to "utf-8",                                                                     // 현재는 utf-8 문자열만을 사용
        "x-game-server-code" to (Games.getInstance().gameServerCode ?: "")
        //기기 정보 추가
    ).apply {
        val deviceParams = mapOf<String, Any?>(
            "sdkVer" to "1.5.77",
            "os" to preferenceController.os,
            "svcID" to NXPApplicationConfigManager.getInstance().serviceId,
            "npToken" to (NXToySessionManager.getInstance().validSession?.nptoken ?: ""),
            "appVersionNumber" to preferenceController.appVersionCode,
            "appId" to preferenceController.appId,
            "timeZone" to NXPDateUtil.getCurrentTimeZoneOffset(),
            "adid" to preferenceController.advertisingId,
            "mnc" to preferenceController.mnc,
            "mcc" to preferenceController.mcc,
            "model" to preferenceController.deviceModel,
            "carrierName" to preferenceController.carrierName,
            "mk" to NXPApplicationConfigManager.getInstance().storeType,
        )
        // Device parameters are JSON-encoded, encrypted with the common crypto type keyed by the
        // numeric user ID (0 without a session), then hex-encoded into npparams; a non-numeric
        // user ID makes toLong throw.
        val encData = NXCrypto().encrypt(NXPJsonUtil.toJsonString(deviceParams)!!.toByteArray(),
            NXToyCryptoType.COMMON, NXToySessionManager.getInstance().validSession?.userId?.toLong() ?: 0L)
        this["npparams"] = NXPByteUtil.bytesToHexString(encData) ?: ""

        // 광고 ID
        val advertisingId: String = preferenceController.advertisingId
        // An empty advertising ID, or a hashing failure, leaves gaid empty instead of stopping
        // header construction.
        val encriptedAdvertisingId = if (advertisingId.isNotEmpty()) {
            try {
                NXCrypto.encodeHmacSha256ToHexString("NexonUser", advertisingId)
            } catch (exception: Exception) {
                ToyLog.e("Catch exception. message is ${exception.message}")
                exception.printStackTrace()
                ""
            }
        } else {
            ""
        }
        this["gaid"] = encriptedAdvertisingId

        // meta
        this["appset-scope"] = NXPDevice.getInstance().appSetIdScope.toString()
        this["appset-id"] = NXPDevice.getInstance().getAppSetId()
    }

    override val additionalHeaders: Map<String, Any> = mapOf()

    /**
     * Falls back to 0L with no session; encryptData converts this through its string form to a
     * Long.
     */
    override val cryptoKey: Any = NXToySessionManager.getInstance().validSession?.userId ?: 0L
}
//endregion
