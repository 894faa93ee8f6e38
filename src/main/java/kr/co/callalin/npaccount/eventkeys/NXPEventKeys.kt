package kr.co.callalin.npaccount.eventkeys

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.request.NXPGetEventKeysRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response.NXPGetEventKeysResponse
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.adjust.NUIEventKeysAdjust
import com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics.NUIEventKeysFirebaseAnalytics
import com.callalin.platform.ui.analytics.eventkeys.providers.nxlog.NUIEventKeysNXLog

/**
 * The app's analytics event keys. NXPApplicationManager loads this class by name when the
 * application attaches; once it is created, the keys are asked of the platform's server, and with
 * them the providers start (Adjust with the app token that the server gives). Each tracked event
 * then goes by its title to every provider: the NX log, Firebase Analytics and Adjust, each under
 * its own key for that title. Events tracked while the keys are on their way wait for them; the
 * signed-in member is each provider's user. Everything runs on the main thread.
 */
object NXPEventKeys {
    private val providers = listOf(NUIEventKeysNXLog, NUIEventKeysFirebaseAnalytics, NUIEventKeysAdjust)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var applicationContext: Context? = null

    /** The events waiting for the keys; null while no keys are on their way. */
    private var waiting: MutableList<Runnable>? = null
    private var loads = 0

    init {
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(
            NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks { application -> initialize(application) }
        )
        NXToySessionManager.getInstance().addToySessionObserver(object : NXPToySessionObserver {
            override fun onChange(session: NXToySession?) {
                mainHandler.post { setUser(session) }
            }

            override fun onUpdate(session: NXToySession) {
                mainHandler.post { setUser(session) }
            }
        })
    }

    /** Asks the server for the keys; an answer to an earlier call that comes later is dropped. */
    fun initialize(context: Context) {
        val appContext = context.applicationContext
        applicationContext = appContext
        val load = ++loads
        if (waiting == null) waiting = mutableListOf()
        NXPBoltRequestManager().enqueue(NXPGetEventKeysRequest(), NXPGetEventKeysResponse::class.java,
            object : NXPNetworkCallback<NXPGetEventKeysResponse> {
                override fun onSuccess(response: NXPGetEventKeysResponse) = answered(load) {
                    NUIEventKeysKeyLoader.setEventKeys(response)
                    providers.forEach { it.initializeEventKeys(appContext) }
                    setUser(NXToySessionManager.getInstance().session)
                }

                // Without an answer there are no keys: events go to no provider.
                override fun onFailure(nxpError: NXPError) = answered(load) {
                    NUIEventKeysKeyLoader.setEventKeys(NXPGetEventKeysResponse())
                    ToyLog.d(message = "NXPEventKeys : the event keys are not loaded. ${nxpError.errorCode} ${nxpError.errorText}")
                }
            })
    }

    private fun answered(load: Int, then: () -> Unit) {
        mainHandler.post {
            if (load == loads) {
                then()
                waiting?.forEach { it.run() }
                waiting = null
            }
        }
    }

    fun trackingEvent(context: Context, eventTitle: String, parameters: Map<String, Any>) {
        val appContext = context.applicationContext
        val send = Runnable { providers.forEach { it.trackingEvent(appContext, eventTitle, parameters) } }
        mainHandler.post { waiting?.add(send) ?: send.run() }
    }

    private fun setUser(session: NXToySession?) {
        val context = applicationContext ?: return
        val userId = session?.userId ?: return
        providers.forEach { it.setUserID(context, userId) }
    }
}
