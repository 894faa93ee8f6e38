/*
 * Wraps the NexonGSMTKManager SDK behind two flags that every call shares. initialize must run
 * first: it checks that the SDK class loads, passes the context and the surface-view screenshot
 * flag, hooks the debug callback, then sets isLoaded. initMTKToySDK calls toyInitialize only when
 * isLoaded is set and the session has a userId and nptoken, the serviceId is non-empty and at
 * least one usage feature is on. A successful call sets isActivated, and any failed check clears
 * it. Log forwarding and the activity and permission callbacks do nothing until isActivated is
 * true.
 */
package kr.co.callalin.lorralor

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySession
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.lorralor.NXPMTKStringCallback

import io.lorralor.android.apptest.NexonGSMTKManager

internal object MTKManager {

    /**
     * Set only by initialize once the SDK class has loaded, and checked first by initMTKToySDK.
     */
    private var isLoaded = false
    /**
     * True only after toyInitialize has run; every init attempt that returns early resets it to
     * false.
     */
    private var isActivated = false

    fun initMTKToySDK(session: NXToySession?, lorralorUsage: LorralorUsage) {
        if (isLoaded.not() || session == null) {
            isActivated = false
            return
        }
        val serviceId: String = NXPApplicationConfigManager.getInstance().serviceId
        val guid = session.userId
        val npToken = session.nptoken
        val serverUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Lorralor)
        // Live maps to "prod" and every other environment maps to "debug", which is passed on as
        // buildType.
        val environment = when (NXPApplicationConfigManager.getInstance().serverEnvironment) {
            NXPApplicationConfigInterface.ServerEnvironment.Live -> "prod"
            else -> "debug"
        }
        // Only whether the token is null reaches the log; its value is masked as ****.
        ToyLog.dd(
            "MTKSDK - toyInitialize " +
                "(" +
                "serviceId : $serviceId, " +
                "guid : $guid, " +
                "npToken : ${if (npToken != null) "****" else null}, " +
                "serverURL : $serverUrl, " +
                "lorralorUsage : $lorralorUsage, " +
                "environment : $environment" +
                ")"
        )
        // Returning here clears isActivated. Missing credentials, an empty
        // serviceId or all usage features off skip SDK setup.
        if (guid == null || npToken == null || serviceId == "" || lorralorUsage.serviceAvailable().not()) {
            isActivated = false
            return
        }
        NexonGSMTKManager.toyInitialize(
            serviceId = serviceId,
            guid = guid,
            npToken = npToken,
            serviceDomain = serverUrl,
            isUseStreaming = lorralorUsage.useStreaming,
            isUseSurvey = lorralorUsage.useSurvey,
            isUseScreenshot = lorralorUsage.useScreenshot,
            isUseSurfaceViewScreenshot = null,
            buildType = environment
        )
        isActivated = true
    }

    @Throws(ClassNotFoundException::class)
    fun initialize(context: Context, resultCallback: NXPMTKStringCallback?, isEngine: Boolean) {
        // Throws ClassNotFoundException when the SDK is absent, so isLoaded stays false and later
        // initMTKToySDK calls return early.
        Class.forName("io.lorralor.android.apptest.NexonGSMTKManager")
        NexonGSMTKManager.initContext(context)
        NexonGSMTKManager.setUseSurfaceViewScreenshot(isEngine)
        setupDebugMessageBlock(resultCallback)
        isLoaded = true
    }

    fun handleNXLog(nxLogString: String) {
        if (isActivated.not()) {
            return
        }
        NexonGSMTKManager.handleNXLog(nxLogString)
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (isActivated.not()) {
            return
        }
        NexonGSMTKManager.onActivityResult(activity!!, requestCode, resultCode, data)
    }

    fun onRequestPermissionResult(activity: Activity?, requestCode: Int, permissions: Array<String>, grantResults: IntArray?) {
        if (isActivated.not()) {
            return
        }
        NexonGSMTKManager.onRequestPermissionResult(activity!!, requestCode, permissions, grantResults!!)
    }

    fun setupDebugMessageBlock(callback: NXPMTKStringCallback?) {
        if (callback == null) {
            return
        }

        // Adapts the SDK's lambda to the callback's op method; a null callback leaves no block
        // registered.
        NexonGSMTKManager.setupDebugMessageBlock { callback.op(it) }
    }
}
