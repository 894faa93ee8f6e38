/*
 * Application entry point that passes attachBaseContext and onCreate to NXPApplicationManager
 * after the framework's own handling of each.
 */
package com.callalin.core_ktx.core.android

import android.app.Application
import android.content.Context

/**
 * 토이 애플리케이션
 *
 */
class NXPToyApplication : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        NXPApplicationManager.onAttachBaseContext(this, base)
    }

    override fun onCreate() {
        super.onCreate()
        NXPApplicationManager.onCreate(this)
    }
}
