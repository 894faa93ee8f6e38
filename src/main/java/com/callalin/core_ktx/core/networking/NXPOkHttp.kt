package com.callalin.core_ktx.core.networking

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The one OkHttp client of the Kotlin request layer (NXPRequest.asOKHttpCall): requests carry their
 * headers themselves.
 */
object NXPOkHttp {
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .build()
}
