/*
 * Builds the shared headers, endpoint and encryption settings for requests sent to the Bolt
 * server, starting from an auth credential given by the subclass. The header map is filled once at
 * construction. One of its entries, "npparams", is a JSON snapshot of app, device and token
 * details, encrypted with the COMMON crypto type, keyed by the credential's npsn and written as
 * hex. Because that entry is a copy, setting npToken rebuilds the credential and rewrites the
 * header, so a request sent again carries the new token.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPDevice
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.util.CipherUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.interfaces.NXPEncryptable
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.Games
import java.util.Locale

/**
 * Held as a var so the npToken setter can swap in a new credential; the npsn used as a header and
 * as the crypto key is read from it.
 */
abstract class NXPBoltRequestBase(private var authRequestCredential: NXPAuthRequestCredential) : NXPRequest, NXPEncryptable {

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * Read once at construction from the app config for the Bolt server type.
     */
    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt)

    /**
     * Mutable so the npToken setter can replace the "npparams" entry later; every other value is
     * read once when the request is created and does not follow later preference changes.
     */
    override var headers: MutableMap<String, Any> = mutableMapOf(
        "npsn" to authRequestCredential.npsn,
        "x-toy-service-id" to NXPApplicationConfigManager.getInstance().serviceId,
        "acceptLanguage" to NXToyCommonPreferenceController.getInstance().locale,
        "acceptCountry" to NXToyCommonPreferenceController.getInstance().country,
        "initialCountry" to NXToyCommonPreferenceController.getInstance().initialCountry,
        "deviceCountry" to Locale.getDefault().country,
        "uuid" to NXToyCommonPreferenceController.getInstance().uuid,
        "uuid2" to NXToyCommonPreferenceController.getInstance().getUUID2(),
        "charset" to "utf-8",
        "x-game-server-code" to (Games.getInstance().gameServerCode ?: ""),
        "npparams" to npParams,
        // HMAC-hashed advertising id, empty when there is none or hashing fails
        "gaid" to NXToyCommonPreferenceController.getInstance().advertisingId.run {
            if (isNotEmpty()) {
                try {
                    NXCrypto.encodeHmacSha256ToHexString("YOUR_HMAC_KEY", this)
                } catch (e: Exception) {
                    // The error is only logged and printed, so building the request carries on.
                    ToyLog.e(DefaultCategory.COMMON, "Catch exception. message is ${e.message}")
                    e.printStackTrace()
                    ""
                }
            } else ""
        },
        "appset-scope" to NXPDevice.getInstance().appSetIdScope.toString(),
        "appset-id" to NXPDevice.getInstance().appSetId.orEmpty()
    )

    override val additionalHeaders: Map<String, Any> = mapOf()

    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.COMMON

    /**
     * This is the key that npParams passes to CipherUtil.encrypt, taken from the current
     * credential.
     */
    override val cryptoKey: Long?
        get() = authRequestCredential.npsn

    /**
     * Recomputed on every read, so it reflects the token, time zone offset and preference values
     * at that moment.
     */
    private val npParams: String
        get() {
            val paramsString = mapOf(
                "sdkVer" to "1.6.12",
                "os" to NXToyCommonPreferenceController.getInstance().os,
                "svcID" to NXPApplicationConfigManager.getInstance().serviceId,
                "npToken" to npToken,
                "appVersionNumber" to NXToyCommonPreferenceController.getInstance().appVersionCode,
                "appId" to NXToyCommonPreferenceController.getInstance().appId,
                "timeZone" to NXPDateUtil.getCurrentTimeZoneOffset(),
                "adid" to NXToyCommonPreferenceController.getInstance().advertisingId,
                "mnc" to NXToyCommonPreferenceController.getInstance().mnc,
                "mcc" to NXToyCommonPreferenceController.getInstance().mcc,
                "model" to NXToyCommonPreferenceController.getInstance().deviceModel,
                "carrierName" to NXToyCommonPreferenceController.getInstance().carrierName,
                "mk" to NXPApplicationConfigManager.getInstance().storeType
            ).run {
                // Throws if the JSON utility returns null, so a serialization failure stops the
                // header from being built instead of sending empty params.
                NXPJsonUtil.toJsonString(this)!!
            }

            // Encrypts the UTF-8 bytes of the JSON and hex-encodes them; if encryption returns
            // null, the result is an empty string rather than an exception.
            return (CipherUtil.encrypt(paramsString.toByteArray(Charsets.UTF_8), cryptoType, cryptoKey))?.toHexString().orEmpty()
        }

    /**
     * The getter maps a null token in the credential to an empty string.
     */
    var npToken: String
        get() = authRequestCredential.npToken.orEmpty()
        set(value) {
            // The credential is rebuilt from the old guid and the new token, since the getter
            // reads the token through the credential.
            authRequestCredential = NXPAuthRequestCredential(
                authRequestCredential.guid,
                value
            )
            // Without this line the header would keep the params encrypted at construction, which
            // still hold the old token.
            headers["npparams"] = npParams
        }

}
