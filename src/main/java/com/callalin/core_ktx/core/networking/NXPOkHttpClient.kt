/*
 * Builds an OkHttp client for one request, with a header-level logger, a 60-second connect
 * timeout, no retry on connection failure, and an interceptor that adds game, session and request
 * headers to every call. The header values are read when each call goes out, not when the client
 * is created. build() then turns the prepared builder into a client.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.platform.games.GameIdentifiers
import com.callalin.platform.games.Games
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class NXPOkHttpClient(nxpRequest: NXPRequest) : OkHttpClient() {
    private val networkLogger = HttpLoggingInterceptor{
            // It is added first, so it logs the request before the interceptor below adds its
            // headers.
            ToyLog.dd("NXPOkHttpClient HttpLoggingInterceptor : $it")}.also { it.level = HttpLoggingInterceptor.Level.HEADERS }
    private val builder: Builder = newBuilder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .addInterceptor(networkLogger)
        .addInterceptor { chain ->
            val builder = chain.request().newBuilder()
            val gameConfig = Games.getInstance()as GameIdentifiers
            val credential = NXToySessionManager.getInstance().authRequestCredential
            builder.addHeader("gid", NXPApplicationConfigManager.getInstance().serviceId)
            // Missing IDs are sent as empty strings instead of being left out, and addHeader
            // appends, so a name that is already on the request is repeated.
            builder.addHeader("guid", credential.guid ?: "")
            builder.addHeader("gsid", gameConfig.nxcmdServerID ?: "")
            builder.addHeader("gcid", gameConfig.characterID ?: "")
            builder.addHeader("world_id", gameConfig.worldID ?: "")
            builder.addHeader("channel_id", gameConfig.channelID ?: "")
            nxpRequest.headers?.let { map ->
                map.entries.forEach {
                    builder.addHeader(it.key, it.value.toString())
                }
            }
            chain.proceed(builder.build())
        }


    internal fun build(): OkHttpClient = builder.build()
}
