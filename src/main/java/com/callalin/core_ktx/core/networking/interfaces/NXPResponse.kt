/*
 * Turns an OkHttp response into a typed result: the body is decrypted or read as text, parsed into
 * T, and cached when the request supports it. A parse failure returns null instead of throwing.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlin.reflect.full.createInstance
import kotlin.reflect.full.isSubclassOf
import okhttp3.Response

/**
 * Response interface
 * 데이터 응답을 위해 상속(override) 받아야하는 인터페이스
 *
 */
interface NXPResponse

/**
 * response type 확장 함수
 * 성공 응답 생성
 *
 * @param nxpRequest (NXPRequest) 요청 모듈
 * @param response 요청한 서버의 응답 모듈화
 * @return T? NXPResponse 형태
 */
inline fun <reified T: NXPResponse> Class<T>.createSuccessResponse(nxpRequest: NXPRequest, response: Response): T? {
    ToyLog.dd("### createSuccessResponse(${T::class.simpleName})")

    val httpResponse = when  {
        // Decryptable types need a constructor that can be called without arguments, because
        // createInstance builds a throwaway instance only to decrypt the body.
        T::class.isSubclassOf(NXPDecryptable::class) -> { //Response가 NXPDecryptable을 가지고 있으면
            (T::class.createInstance() as NXPDecryptable).decryptData(response.body)//decrpt 해준다.
        }
        else -> response.body?.string()
    }
    ToyLog.dd("### HTTPResponse : $httpResponse")

    val parsedResponse = try {
        NXPJsonUtil.fromObject(httpResponse, this)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    // Only successful parses are cached.
    if (nxpRequest is NXPCacheable && parsedResponse != null)
        nxpRequest.saveCacheIfNeeded(parsedResponse)

    return parsedResponse
}
