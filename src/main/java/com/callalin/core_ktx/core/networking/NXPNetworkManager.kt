package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPDecryptable
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.asOKHttpCall
import com.callalin.core_ktx.core.networking.interfaces.decryptData
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Sends requests of the Kotlin request layer (OkHttp) and turns each answer into its response
 * type: a 200 answer is decrypted (an NXPDecryptable type) or read as text and parsed; any other
 * status, a body that does not parse and a failed connection become an NXPError. A server family
 * with its own ways subclasses it.
 */
open class NXPNetworkManager {
    /**
     * The server's own field names, for a subclass whose server names its errors' fields its way.
     */
    open val deserializeRule: NXPCustomDeserializeField? = null

    suspend fun <T : NXPResponse> execute(request: NXPRequest, responseType: Class<T>): Result<T> =
        withContext(Dispatchers.IO) {
            try {
                request.asOKHttpCall().execute().use { handleResponse(it, responseType) }
            } catch (e: IOException) {
                Result.failure(request.createConnectionError(e))
            }
        }

    /**
     * The callback runs on OkHttp's thread.
     */
    open fun <T : NXPResponse> enqueue(request: NXPRequest, responseType: Class<T>, callback: NXPNetworkCallback<T>) {
        request.asOKHttpCall().enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(request.createConnectionError(e))
            }

            override fun onResponse(call: Call, response: Response) {
                response.use { handleResponse(it, responseType) }.fold(
                    onSuccess = { callback.onSuccess(it) },
                    onFailure = { callback.onFailure(it as? NXPError ?: createParseError(responseType)) }
                )
            }
        })
    }

    open fun <T : NXPResponse?> handleResponse(response: Response, responseType: Class<T>): Result<T> {
        if (response.code != 200) {
            return Result.failure(createFailError(responseType, response.code, response.body?.string()))
        }
        var text: String? = null
        return try {
            text = if (NXPDecryptable::class.java.isAssignableFrom(responseType)) {
                (responseType.getDeclaredConstructor().newInstance() as NXPDecryptable).decryptData(response.body)
            } else {
                response.body?.string()
            }
            ToyLog.dd("### ${responseType.simpleName} : $text")
            Result.success(NXPJsonUtil.fromObject(text, responseType)!!)
        } catch (e: Exception) {
            ToyLog.e("${responseType.simpleName} parse fail : $e")
            Result.failure(createParseError(responseType, text))
        }
    }
}
