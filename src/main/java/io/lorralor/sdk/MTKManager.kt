/*
 * Keeps two flags in a singleton that gate every call into NexonGSMTKManager. initialize must run
 * first. It checks that the SDK class can be loaded, hands it the application context, sets the
 * screenshot mode and the debug callback, and then marks the SDK as loaded. initMTKToySDK then
 * resets the SDK. Given a session, its ids and at least one enabled feature, it starts the SDK
 * with the configured server URL and an environment name, and marks it active. The log and
 * activity-result forwarding methods do nothing until that activation has happened.
 */
package io.lorralor.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySession
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.lorralor.NXPMTKStringCallback
import io.lorralor.android.apptest.NexonGSMTKManager

object MTKManager {

    /**
     * Set by initialize; while false, initMTKToySDK returns right after the reset without starting
     * anything.
     */
    private var isLoaded = false
    /**
     * True only once toyInitialize has been called in the latest initMTKToySDK run; each
     * forwarding method returns early while it is false.
     */
    private var isActivated = false

    fun initMTKToySDK(session: NXToySession?, lorralorUsage: LorralorUsage) {
        // The reset runs on every call, even when initialization is then skipped, so a call
        // without a session leaves the SDK reset and inactive.
        NexonGSMTKManager.reset()
        isActivated = false
        if (!isLoaded || session == null) {
            isActivated = false
            return
        }
        val serviceId = NXPApplicationConfigManager.getInstance().serviceId
        val guid = session.userId
        val npToken = session.nptoken
        val serverURL = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Lorralor)
        val environment = getEnv()
        // the token itself is kept out of the log
        ToyLog.dd(
                    "MTKSDK - toyInitialize (serviceId : $serviceId, guid : $guid, npToken : ${if (npToken != null) "<hidden>" else null}, serverURL : $serverURL" +
                            ", lorralorUsage : $lorralorUsage, environment : $environment)")

        // isActivated is set to true only here; if any of these checks fails, it stays false
        // after the reset above.
        if (guid != null && npToken != null && serviceId != "" && lorralorUsage.serviceAvailable()) {
            NexonGSMTKManager.toyInitialize(serviceId, guid, npToken, serverURL, lorralorUsage.useStreaming, lorralorUsage.useSurvey,
                lorralorUsage.useScreenshot, null, environment)
            isActivated = true
        }
    }

    @Throws(ClassNotFoundException::class)
    fun initialize(appContext: Context, resultCallback: NXPMTKStringCallback?, isEngine: Boolean) {
        val context = appContext.applicationContext
        // The false argument loads without initializing the class; if the class is absent this
        // throws before any SDK call, so isLoaded stays false.
        Class.forName("io.lorralor.android.apptest.NexonGSMTKManager", false, context.classLoader)
        NexonGSMTKManager.initContext(context)
        NexonGSMTKManager.setUseSurfaceViewScreenshot(isEngine)
        setupDebugMessageBlock(resultCallback)
        isLoaded = true
    }

    fun handleNXLog(nxLogString: String) {
        if (!isActivated) return
        NexonGSMTKManager.handleNXLog(nxLogString)
    }

    fun handleNXLog(type: String?, logData: String?) {
        if (!isActivated) return
        NexonGSMTKManager.handleNXLog(type, logData)
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (!isActivated) return
        NexonGSMTKManager.onActivityResult(activity!!, requestCode, resultCode, data)
    }

    fun onRequestPermissionResult(
        activity: Activity?, requestCode: Int, permissions: Array<out String>, grantResults: IntArray?) {
        if (!isActivated) return
        NexonGSMTKManager.onRequestPermissionResult(activity!!, requestCode, permissions, grantResults!!)
    }

    fun setupDebugMessageBlock(callback: NXPMTKStringCallback?) {
        // With a null callback no debug block is registered.
        callback ?: return
        NexonGSMTKManager.setupDebugMessageBlock { message -> callback.onResult(message) }
    }

    private fun getEnv(): String {
        // Only the Live environment maps to "prod"; every other environment gets "debug".
        if (NXPApplicationConfigManager.getInstance().serverEnvironment == NXPApplicationConfigInterface.ServerEnvironment.Live) {
            return "prod"
        }
        return "debug"
    }
}
