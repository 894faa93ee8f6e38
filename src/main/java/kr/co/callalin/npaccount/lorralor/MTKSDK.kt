/*
 * Bridges the platform to an optional Lorralor MTK SDK that may be absent at runtime. initialize
 * probes for the SDK classes by reflection and sets isLoaded only if MTKManager initializes. Every
 * forwarding method returns quietly while isLoaded is false. A logger given before loading is kept
 * in resultCallback and passed into MTKManager.initialize. Each session change or update
 * re-initializes the SDK with fresh usage flags and re-subscribes to the "lorralor" livestream
 * target. Matching events are unpacked to a string and fed back through handleNXLog.
 */
package kr.co.callalin.npaccount.lorralor

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.android.NXPEngine
import com.callalin.core_ktx.lorralor.NXPMTKStringCallback

import io.lorralor.sdk.LorralorUsage
import io.lorralor.sdk.MTKManager
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage
import kr.co.callalin.npaccount.livestream.result.NPLivestreamEventResult
import com.callalin.core_ktx.service.NXPService

internal object MTKSDK {

    /**
     * The same target name is used both to subscribe and to register the event handler.
     */
    private const val LIVE_STREAM_SDK_TARGET = "lorralor"
    /**
     * Set only after loadClasses finds the classes and MTKManager.initialize returns; every
     * MTKManager call is guarded by it.
     */
    private var isLoaded = false
    /**
     * Set when the WebRTC screen capturer class exists; it gates only the streaming flag in
     * getLorralorUsage.
     */
    private var isRTCEnabled = false
    /**
     * Holds a logger set before loading so that loadClasses can hand it to MTKManager.initialize.
     */
    private var resultCallback: NXPMTKStringCallback? = null

    fun initialize(applicationContext: Context) {
        // Loading runs before the observer is added, so isLoaded already reflects the outcome when
        // the first session callback arrives.
        loadClasses(applicationContext)
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)
    }

    /**
     * MTK Manager로 nxlog를 전달
     */
    fun handleNXLog(nxLogString: String?) {
        if (isLoaded.not()) return
        MTKManager.handleNXLog(nxLogString!!)
    }

    /**
     * MTK Manager로 activityResult 전달
     */
    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (isLoaded.not()) return
        MTKManager.onActivityResult(activity, requestCode, resultCode, data)
    }

    /**
     * MTK Manager로 permissionResult 전달
     */
    fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        if (isLoaded.not()) return
        // A null permissions array becomes an empty array, while grantResults is passed through as
        // given.
        MTKManager.onRequestPermissionResult(activity, requestCode, permissions ?: arrayOf(), grantResults)
    }

    /**
     * MTK Manager의 디버그 메시지 콜백을 설정한다.
     * SDK가 아직 로드되지 않았으면 초기화 시 전달하도록 보관한다.
     */
    fun setLogger(cb: NXPMTKStringCallback) {
        if(isLoaded.not()) {
            this.resultCallback = cb
            return
        }
        // Once loaded, the callback goes straight to the SDK, so any stored copy is dropped.
        this.resultCallback = null
        MTKManager.setupDebugMessageBlock(cb)
    }

    private val sessionObserver = object : NXPToySessionObserver {
        override fun onChange(session: NXToySession?) {
            initMTKToySDK(session)
        }

        override fun onUpdate(session: NXToySession) {
            initMTKToySDK(session)
        }

        private fun initMTKToySDK(session: NXToySession?) {
            if (isLoaded.not()) return
            // Usage is recomputed on each session event, so the current service flags apply every
            // time.
            val aToolUsage = getLorralorUsage()
            MTKManager.initMTKToySDK(session, aToolUsage)
            subscribeLivestreamSdkTarget()
        }
    }

    /**
     * Streaming needs both service permission and RTC support, while survey and screenshot come
     * from the service unchanged; for example, canStreaming true with ScreenCapturerAndroid
     * missing yields streaming false.
     */
    fun getLorralorUsage(): LorralorUsage {
        val lorralorUsage: NXPLorralorUsage = NXPService.getInstance().getLorralorUsage()
        return LorralorUsage(
            lorralorUsage.canStreaming() && isRTCEnabled,
            lorralorUsage.canSurvey(),
            lorralorUsage.canScreenshot()
        )
    }

    private fun subscribeLivestreamSdkTarget() {
        // no facade once the platform disposed it (NXPDisposalUtil) while its sessions go on
        NPAccount.getInstance()?.subscribeLivestreamSdkTarget(LIVE_STREAM_SDK_TARGET)
        NPAccount.getInstance()?.registerLivestreamSdkTargetEvent(LIVE_STREAM_SDK_TARGET) { result ->
            handleLivestreamEvent(result)
        }
    }

    private fun handleLivestreamEvent(result: NPLivestreamEventResult) {
        // Any event whose name differs from this exact string is dropped.
        if (result.result.eventName != "im::sdk_event::lorralor") return
        try {
            // The body is expected to look like {"ls_data":{"message":{"data":"..."}}}, and only
            // the inner data string is forwarded. A missing key or a wrong type throws and is
            // swallowed by the catch below.
            val eventJson = NXJsonUtil.fromJsonString(result.result.body)
            handleNXLog(
                eventJson.getAsJsonObject("ls_data")
                    .getAsJsonObject("message")["data"].asString
            )
        } catch (e: Exception) {
            // 형식이 맞지 않는 이벤트는 무시한다.
        }
    }

    private fun loadClasses(applicationContext: Context) {
        try {
            // Both MTKManager and the Ktor HttpClient must resolve; if either lookup throws,
            // initialize is skipped and isLoaded stays false.
            Class.forName("io.lorralor.sdk.MTKManager")
            Class.forName("io.ktor.client.HttpClient")
            MTKManager.initialize(applicationContext, resultCallback, NXPEngine.isEngine)
            isLoaded = true
        } catch (e: Exception) {
            ToyLog.d("Lorralor sdk not found :$e")
        }

        try {
            // RTC is probed on its own, so isRTCEnabled can be true even when the SDK did not
            // load.
            Class.forName("org.webrtc.ScreenCapturerAndroid")
            isRTCEnabled = true
        } catch (e: Exception) {
            ToyLog.d("Lorralor sdk RTC not found")
        }
    }
}
