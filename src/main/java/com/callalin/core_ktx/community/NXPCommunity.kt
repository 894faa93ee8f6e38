/*
 * Fetches a game's community info and a board's threads, each result delivered through a
 * (response, error) callback. Both fetches take the same path: build a request, answer at once
 * from the cache when the request is cacheable and has a cached response, or else enqueue an
 * OkHttp call. A 200 reply is decrypted or read as text, parsed from JSON and, if parsing works,
 * saved to the cache. A parse failure, any other status, or an I/O failure is turned into an
 * NXPError instead. The object holds no state of its own, so calls do not depend on each other or
 * on their order.
 */
package com.callalin.core_ktx.community

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.createConnectionError
import com.callalin.core_ktx.core.networking.createFailError
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.interfaces.NXPCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPDecryptable
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.asOKHttpCall
import com.callalin.core_ktx.core.networking.interfaces.decryptData
import com.callalin.core_ktx.core.networking.rpcs.community.request.NXPGetCommunityRequest
import com.callalin.core_ktx.core.networking.rpcs.community.request.NXPGetCommunityThreadsRequest
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.localization.NXPLocale
import java.io.IOException
import java.util.Locale
import kotlin.reflect.full.createInstance
import kotlin.reflect.full.isSubclassOf
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

object NXPCommunity {

    /**
     * @brief   게임의 커뮤니티 정보를 가져옵니다.
     * @param   clientId    클라이언트 ID.
     * @param   countryCode 국가 코드.
     * @param   moveId      커뮤니티 뷰로 이동하는 기준 ID.
     * @param   metaData    메타 데이타.
     */
    fun fetchCommunityInfo(
        clientId: String = NXPApplicationConfigManager.getInstance().clientId,
        countryCode: String = NXPLocale.getCountryCode(Locale.getDefault().country).countryCode,
        moveId: Long = 0,
        metaData: Map<String, String>?,
        callback: (response: NXPGetCommunityResponse?, error: NXPError?) -> Unit
    ) {
        // Default arguments are evaluated on every call, so a change to the device locale shows up
        // in the next request's country code.
        val request = NXPGetCommunityRequest(clientId, countryCode, moveId)
        val nxpRequest: NXPRequest = request

        // The check is on the request's runtime type, so caching applies only when the request
        // class implements NXPCacheable.
        if (nxpRequest is NXPCacheable) {
            val cacheResponse = nxpRequest.getCachedResponse()
            if (cacheResponse != null) {
                ToyLog.dd("### Cached Response : ${cacheResponse.toJsonString()}")
                // On a cache hit the callback runs synchronously on the caller's thread and no
                // network call is made.
                callback(cacheResponse as NXPGetCommunityResponse, null)
                return
            }
        }

        // enqueue returns at once, and OkHttp invokes the callback methods on one of its own
        // background threads, so callers must switch threads themselves before touching UI.
        nxpRequest.asOKHttpCall().enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // OkHttp reports network errors, timeouts and cancellation here; no body exists,
                // so only a connection error is built.
                callback(null, nxpRequest.createConnectionError(e))
            }

            override fun onResponse(call: Call, okHttpResponse: Response) {
                var response: NXPGetCommunityResponse? = null
                var error: NXPError? = null
                // Only 200 counts as success; any other code, including other 2xx codes such as
                // 204, goes to createFailError.
                if (okHttpResponse.code == 200) {
                    ToyLog.dd("### createSuccessResponse(${NXPGetCommunityResponse::class.simpleName})")
                    // The branch depends only on the class, not on the reply; createInstance needs
                    // a parameterless constructor and throws otherwise.
                    val jsonData: String? = try {
                        if (NXPGetCommunityResponse::class.isSubclassOf(NXPDecryptable::class)) {
                            (NXPGetCommunityResponse::class.createInstance() as NXPDecryptable).decryptData(okHttpResponse.body)
                        } else {
                            // string() consumes the body, which OkHttp allows once; a missing body
                            // leaves jsonData null, and parsing that null is then expected to fail.
                            okHttpResponse.body?.string()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }

                    ToyLog.dd("### HTTPResponse : $jsonData")
                    response =
                        try {
                            // Any parse exception is caught and mapped to null, so a malformed
                            // body reaches the parse-error branch below rather than escaping the
                            // OkHttp thread.
                            NXPJsonUtil.fromObject(jsonData, NXPGetCommunityResponse::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    // Only a parsed response is handed to the cache, so failed replies are never
                    // cached.
                    if (nxpRequest is NXPCacheable && response != null) {
                        nxpRequest.saveCacheIfNeeded(response)
                    }
                    if (response == null) {
                        // The body has already been read above, so the text read there is reported.
                        error = createParseError(NXPGetCommunityResponse::class.java, jsonData)
                    }
                } else {
                    // The live response is passed before it is closed, so the error can still use
                    // its status and body.
                    error = nxpRequest.createFailError(NXPGetCommunityResponse::class.java, okHttpResponse)
                }
                // Closing here releases the connection on both branches, before the callback runs.
                okHttpResponse.close()
                callback(response, error)
            }
        })
    }

    /**
     * @brief   해당 게시판의 쓰레드 정보를 가져옵니다.
     */
    fun fetchThreads(
        boardId: Long,
        callback: (response: NXPGetCommunityThreadsResponse?, error: NXPError?) -> Unit
    ) {
        // Convenience overload: it asks for 4 threads rather than the 25-thread default of the
        // full overload, uses "MORE" pagination and applies no search or block filters.
        this.fetchThreads(
            boardId = boardId,
            pageSize = 4,
            lastKey = null,
            pageNo = null,
            blockSize = null,
            blockStartKey = null,
            blockStartNo = null,
            paginationType = "MORE",
            searchKeywordType = null,
            keywords = null,
            callback = callback
        )
    }

    /**
     * @brief   해당 게시판의 쓰레드 정보를 가져옵니다.
     * @param   boardId                 게시판 Id.
     * @param   pageSize                페이지 사이즈.    기본값은 25, 요청하는 페이지 사이즈
     * @param   lastKey                 마지막 쓰레드 key.
     * @param   pageNo                  페이지 넘버.
     * @param   blockSize               페이지의 블록 사이즈.
     * @param   blockStartKey           블록의 시작 키
     * @param   blockStartNo            블록의 시작 페이지
     * @param   paginationType           페이지네이션 타입. 기본값은 "MORE"
     * @param   searchKeywordType        검색 키워드 타입
     * @param   keywords                검색할 키워드
     */
    fun fetchThreads(
        boardId: Long,
        pageSize: Int? = 25,
        paginationType:String ="MORE",
        lastKey: MutableList<Long>?,
        pageNo: Int?,
        blockSize: Int?,
        blockStartKey: MutableList<Long>?,
        blockStartNo: Int?,
        searchKeywordType: String?,
        keywords: String?,
        callback: (response: NXPGetCommunityThreadsResponse?, error: NXPError?) -> Unit
    ) {
        // Null arguments are passed through unchanged, and the request type decides how to encode
        // them.
        val request = NXPGetCommunityThreadsRequest(
            boardId =  boardId,
            pageSize = pageSize,
            paginationType = paginationType,
            lastKey = lastKey,
            pageNo = pageNo,
            blockSize = blockSize,
            blockStartKey = blockStartKey,
            blockStartNo = blockStartNo,
            searchKeywordType = searchKeywordType,
            keywords = keywords
        )
        val nxpRequest: NXPRequest = request

        // Same cache-first rule as fetchCommunityInfo; the cached object is cast to the thread
        // response type.
        if (nxpRequest is NXPCacheable) {
            val cacheResponse = nxpRequest.getCachedResponse()
            if (cacheResponse != null) {
                ToyLog.dd("### Cached Response : ${cacheResponse.toJsonString()}")
                callback(cacheResponse as NXPGetCommunityThreadsResponse, null)
                return
            }
        }

        // The asynchronous flow matches fetchCommunityInfo, and the callback receives a response
        // or an error.
        nxpRequest.asOKHttpCall().enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(null, nxpRequest.createConnectionError(e))
            }

            override fun onResponse(call: Call, okHttpResponse: Response) {
                var response: NXPGetCommunityThreadsResponse? = null
                var error: NXPError? = null
                // A non-200 status never reaches parsing or caching.
                if (okHttpResponse.code == 200) {
                    ToyLog.dd("### createSuccessResponse(${NXPGetCommunityThreadsResponse::class.simpleName})")
                    val jsonData: String? = try {
                        if (NXPGetCommunityThreadsResponse::class.isSubclassOf(NXPDecryptable::class)) {
                            (NXPGetCommunityThreadsResponse::class.createInstance() as NXPDecryptable).decryptData(okHttpResponse.body)
                        } else {
                            okHttpResponse.body?.string()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }

                    ToyLog.dd("### HTTPResponse : $jsonData")
                    response =
                        try {
                            // Parsing reads the text that was decrypted or read above, because the
                            // body cannot be read a second time.
                            NXPJsonUtil.fromObject(
                                jsonData,
                                NXPGetCommunityThreadsResponse::class.java
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    // Caching happens before the callback, so a request repeated from inside the
                    // callback can already find this response.
                    if (nxpRequest is NXPCacheable && response != null) {
                        nxpRequest.saveCacheIfNeeded(response)
                    }
                    if (response == null) {
                        // The body has already been read above, so the text read there is reported.
                        error = createParseError(NXPGetCommunityThreadsResponse::class.java, jsonData)
                    }
                } else {
                    error = nxpRequest.createFailError(NXPGetCommunityThreadsResponse::class.java, okHttpResponse)
                }
                // The response is closed on every path through onResponse before control returns
                // to the caller.
                okHttpResponse.close()
                callback(response, error)
            }
        })
    }
}
