/*
 * Builds an OkHttp client with a 60-second connect timeout, no retry on connection failure and
 * header-level logging sent to the livestream debug log. When an NXPRequest is given, build()
 * first adds an interceptor that copies that request's headers onto each outgoing call, then
 * returns a client made from the shared builder.
 */
package com.callalin.livestream.network

import com.callalin.livestream.log.NXPLivestreamLog
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal class NXPOkHttpClient(val request: NXPRequest? = null) : OkHttpClient() {

    private val networkLogger: HttpLoggingInterceptor = HttpLoggingInterceptor { message ->
        NXPLivestreamLog.dd("LivestreamOkHttpClient HttpLoggingInterceptor : $message")
    }.apply {
        // HEADERS logs request and response lines with their headers, but no bodies.
        level = HttpLoggingInterceptor.Level.HEADERS
    }

    private val builder: Builder = (this.newBuilder() as Builder)
        .connectTimeout(60L, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .addInterceptor(networkLogger)

    internal fun build(): OkHttpClient {
        request?.run {
            // Adds the request's headers to every outgoing call
            builder.addInterceptor { chain ->
                val builder = chain.request().newBuilder()

                this.headers?.let {
                    for ((key, value) in it) {
                        // addHeader appends instead of replacing, so a header already on the call
                        // ends up with both values.
                        builder.addHeader(key, value)
                    }
                }
                chain.proceed(builder.build())
            }
        }

        return builder.build()
    }
}
