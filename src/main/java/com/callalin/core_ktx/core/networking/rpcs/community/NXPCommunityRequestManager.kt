/*
 * Turns an OkHttp response into a Result. A 200 body is parsed into the caller's response type. A
 * non-200 body that holds JSON is converted with the deserialize rule and read as NXPError. Any
 * other non-200 reply maps to an error from the status code, and any exception becomes a parse
 * error for the type.
 */
package com.callalin.core_ktx.core.networking.rpcs.community

import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil

import okhttp3.Response

class NXPCommunityRequestManager: NXPNetworkManager() {

    override val deserializeRule: NXPCustomDeserializeField = NXPCommunityRequestManagerDeserializeRule()

    override fun <T : NXPResponse?> handleResponse(response: Response, responseType: Class<T>): Result<T> {
        return try {
            val responseCode = response.code
            // A response body can be read only once, so the string is kept for both logging and
            // parsing.
            val stringResponse = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : $stringResponse")

            if (responseCode == 200) {
                // If parsing gives null, the !! throws and the outer catch returns a parse error.
                val responseObject = NXPJsonUtil.fromObject(stringResponse, responseType)!!
                Result.success(responseObject)
            } else if (stringResponse.isNullOrEmpty() || stringResponse == "{}" || !NXPJsonUtil.isJsonString(stringResponse)) {
                Result.failure(getErrorCodeByHttpStatus(responseCode, responseType))
            } else {
                // The body goes through the deserializeRule conversion before it is read as
                // NXPError.
                val originalJsonString = convertCustomDeserializeFieldIfNeeded(stringResponse, deserializeRule)
                val errorResponse: NXPError? = try {
                    NXPJsonUtil.serializeNullsGson.fromJson<NXPError>(originalJsonString, object : TypeToken<NXPError>() {}.type)
                } catch (e: Exception) {
                    ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$originalJsonString")
                    null
                }
                // A failed error parse leaves null here, so the !! throws and the reply ends as a
                // parse error.
                Result.failure(errorResponse!!)
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Community request is failure($e)")
            Result.failure(createParseError(responseType))
        }
    }
}
