/*
 * Keeps the Application and a base Context behind weak references and drives startup from two
 * hooks. onAttachBaseContext sets up logcat logging and preloads optional classes. onCreate stores
 * the application, initializes preferences, config, common preferences and sessions in that order,
 * then dispatches the lifecycle callbacks. The object also acts as the NXPContextInterface for
 * default config, and its getters return null before the hooks run or once the referent is
 * collected.
 */
package com.callalin.core_ktx.core.android

import android.app.Application
import android.content.Context

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.preference.NXPApplicationPreferences
import com.callalin.core_ktx.core.utils.preference.NXPCommonPreferenceController

import java.lang.ref.WeakReference

object NXPApplicationManager : NXPContextInterface {
    private var weakApplication: WeakReference<Application>? = null
    private var weakBaseContext: WeakReference<Context>? = null

    val application: Application?
        get() = weakApplication?.get()

    override val applicationContext: Context?
        get() = application?.applicationContext

    override val baseContext: Context?
        get() = weakBaseContext?.get()

    @JvmOverloads
    fun onAttachBaseContext(application: Application, base: Context? = null) {
        ToyLog.d("onAttachBaseContext(). baseContext: $base")

        if (base != null) {
            weakBaseContext = WeakReference(base)
        }

        val packageManager = application.packageManager

        ToyLog.setupLogcatLogger(packageManager)

        loadClasses()
    }

    fun onCreate(application: Application) {
        ToyLog.d("application onCreate()")

        // An identity check: calling again with the same Application keeps the existing reference,
        // while a different one replaces it. initialize and callback dispatch still run on every
        // call either way.
        if (weakApplication?.get() !== application) {
            weakApplication?.clear()
            weakApplication = WeakReference(application)
        }

        initialize(application)

        // Callbacks run last, so they see preferences, config and session already initialized.
        NXPApplicationLifeCycleManager.onCreateApplication(application)
    }

    private fun initialize(application: Application) {
        val applicationContext = application.applicationContext

        // Must come before the config manager, whose initialize reads the stored config from these
        // preferences.
        NXPApplicationPreferences.initialize(applicationContext)

        NXPApplicationConfigManager.instance.initialize(this)

        NXPCommonPreferenceController.initialize(applicationContext)
        NXToySessionManager.getInstance().initialize(applicationContext)
    }

    // Loads optional classes by name; classes that are not present are only logged.
    @Suppress("TooGenericExceptionCaught")
    private fun loadClasses() {
        val classNameList = listOf(
            "com.callalin.platform.stat.NXLog",
            "kr.co.callalin.npaccount.eventkeys.NXPEventKeys",
            NXPActivityLifecycleCallbackManager::class.java.name,
            NXPProcessLifecycleCallbackManager::class.java.name,
            "com.callalin.platform.nxads.NXAdsWrapper",
            "kr.co.callalin.npaccount.security.NXPNgsm",
            "com.callalin.platform.store.billing.OutOfAppPurchasesProcessor",
            "com.callalin.core_ktx.operate.userconsent.NXPUserConsent"
        )

        classNameList.forEach { className ->
            try {
                // Class.forName runs each class's static initializer, so a class that is present
                // gets its setup done at attach time without any direct reference to it.
                Class.forName(className)
            } catch (e: Exception) {
                ToyLog.d("Fail to loadClasses. className:$className, exceptionMessage:${e.message}")
            }
        }
    }
}
