/*
 * Keeps one process-wide push coordinator. It registers the push token against the current
 * session, forwards policy and menu calls to a fresh factory, and logs app launches that come from
 * notification taps and deep links. Creating the singleton registers an activity-start callback.
 * When the launcher activity or the named game activity starts, its intent goes through
 * onNewIntent, which logs launches and removes or blanks the extras it reads. The finalizer undoes
 * the session and lifecycle registrations, deletes the instance id and clears the instance, so the
 * next getInstance builds a new one.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXActivityUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.NXPFinalizer
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushFactory
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUIPush private constructor() {
    companion object {
        @Volatile
        private var instance: NUIPush? = null

        /**
         * Teardown runs in this order. After instance is null, getInstance constructs a new
         * object, which registers the lifecycle callback again; addSessionObserver must be called
         * again to restore the session hook.
         */
        val finalizer = NXPFinalizer() {
            instance?.sessionObserver?.let {
                NXToySessionManager.getInstance().removeToySessionObserver(it)
            }
            instance?.let {
                NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(
                    it.lifecycleCallback
                )
            }
            NUIFcmUtil.deleteInstanceId(false)
            instance = null
        }

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside synchronized stops two racing threads from each creating one.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: NUIPush().also { instance = it }
        }
    }

    /**
     * Holds the last non-empty token given to registerPush and starts empty; the session observer
     * and setPolicy reuse it.
     */
    private var pushToken: String = ""
    private var sessionObserver: NXPToySessionObserver? = null

    private val lifecycleCallback: Application.ActivityLifecycleCallbacks =
        object : NXPActivityLifecycleCallbackAdapter() {
            override fun onActivityStarted(activity: Activity) {
                ToyLog.d(Push.PUSH, "onActivityStarted activity:$activity")
                val mainActivity = NXActivityUtil.getLauncherActivityName(activity.applicationContext)
                val currentName = activity.javaClass.name
                // Only these two activities pass their intent on; any other activity that starts
                // is only logged, so a tap that opens a different activity is not reported here.
                if (currentName == mainActivity || currentName == "com.epicgames.ue4.GameActivity") {
                    val intent = activity.intent
                    onNewIntent(activity.applicationContext, intent)
                } else {
                    ToyLog.d(Push.PUSH, "activity Name:$currentName  launcherActivityName:$mainActivity")
                }
            }
        }

    /**
     * The callback is registered once per instance, at construction, and only the finalizer
     * removes it.
     */
    init {
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifecycleCallback)
    }

    /**
     * A second call is ignored while an observer is attached, so the context from the first call
     * is the one the observer keeps using.
     */
    fun addSessionObserver(context: Context) {
        if (sessionObserver == null) {
            val observer = object : NXPToySessionObserver {
                override fun onChange(session: NXToySession?) {
                    // A null session or a not-logged-in type skips registration. If no token has
                    // been stored yet, registerPush only logs the empty-token error and returns.
                    if (session != null && session.type != NXToyLoginType.LoginTypeNotLogined.value) {
                        registerPush(context, pushToken, null)
                    }
                }

                override fun onUpdate(session: NXToySession) {
                    registerPush(context, pushToken, null)
                }
            }
            NXToySessionManager.getInstance().addToySessionObserver(observer)
            sessionObserver = observer
        }
    }

    /**
     * Handles up to four launch sources on one intent, in a fixed order: patcher local-push extra,
     * notification message extra, data URI, then the push-click bundle.
     */
    fun onNewIntent(context: Context, intent: Intent?) {
        ToyLog.d(Push.PUSH, "NUIPush.onNewIntent")
        if (intent == null) {
            ToyLog.d(Push.PUSH, "intent extra is null")
            return
        }

        // nxpatcher_local_push_click_event_extra 처리
        val nxpatcherBundleExtra = intent.getBundleExtra("nxpatcher_local_push_click_event_extra")
        if (nxpatcherBundleExtra != null) {
            sendAppLaunchByNxpatcherPushLog(nxpatcherBundleExtra)
        }
        // The extra is removed whether or not it was present, so seeing the same intent on a later
        // activity start does not log a second launch.
        intent.removeExtra("nxpatcher_local_push_click_event_extra")

        // toy_notification_bundle_extra처리
        if (intent.hasExtra("toy_notification_bundle_extra")) {
            try {
                // Sets the app's class loader, which knows the message's class, to unparcel the
                // extras. Any exception is only logged, and the extra is still removed below.
                intent.setExtrasClassLoader(context.classLoader)
                // The message is unparcelled from the nested bundle under NOTIFICATION_MESSAGE; a
                // missing bundle or key yields null and nothing is logged.
                intent.getBundleExtra("toy_notification_bundle_extra")?.getParcelable<NUINotificationMessage>("NOTIFICATION_MESSAGE")?.let { nuiNotificationMessage ->
                    sendAppLaunchByPushLog(nuiNotificationMessage)
                }
            } catch (tr: Exception) {
                ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : ${tr.message}")
            }
            intent.removeExtra("toy_notification_bundle_extra")
        }

        // A data URI is logged as a deep-link launch independently of the extras above, so one
        // intent can send more than one launch log.
        intent.data?.let {
            sendAppLaunchByDeepLinkLog(it)
        }

        // toy_push_click_event_extra 처리
        val intentMap = intent.getBundleExtra("toy_push_click_event_extra")
        // The extra is replaced with an empty bundle rather than removed; the bundle read just
        // above is the one handed to the service.
        intent.putExtra("toy_push_click_event_extra", Bundle())
        intentMap?.let {
            // Invalid group notifications are cancelled before the click is passed to the push
            // service.
            context.getSystemService(Context.NOTIFICATION_SERVICE).run {
                val manager = this as NotificationManager
                NUINotificationManager.cancelInvalidGroupNotification(context, manager)
            }
            val service = createPushFactory().createService()
            ToyLog.d(Push.PUSH, "push click event handled")
            service.handlePushClickEvent(context, intentMap)
        } ?: ToyLog.d(Push.PUSH, "skipped the onActivityStarted event.")
    }

    fun registerPush(
        context: Context,
        pushToken: String?,
        npListener: ((NUIError) -> Unit)?
    ) {
        // With a null or empty token, nothing is stored or sent, and the listener is still invoked
        // with NUIError(0, "").
        if (pushToken.isNullOrEmpty()) {
            val error = "RegisterPush was failed. token is empty"
            ToyLog.e(Push.PUSH, error)
            npListener?.invoke(NUIError(0, ""))
            return
        }
        val session = NXToySessionManager.getInstance().getSession()
        val nptoken = session.getNptoken()

        // The token is stored before the cache check, so setPolicy and the session observer see it
        // even when registration is skipped.
        instance?.pushToken = pushToken

        // already registered with this token and session
        val pushService = createPushFactory().createService()
        // When the service reports a cache hit for this token and nptoken pair, no registration
        // call is made and the listener gets NUIError(0, "").
        if (pushService.hasCache(context, pushToken, nptoken)) {
            npListener?.invoke(NUIError(0, ""))
            return
        }

        // Otherwise the error from the service callback goes to the listener unchanged.
        pushService.registerPush(context, pushToken, nptoken) { error: NUIError ->
            npListener?.invoke(error)
        }
    }

    fun getPolicy(context: Context, listener: ((NUIError, NUIPushPolicies) -> Unit)?) {
        createPushFactory().createSetting().getPolicy(context, listener)
    }

    fun setPolicy(context: Context, policies: NUIPushPolicies, listener: ((NUIError) -> Unit)?) {
        // Uses the stored token, which is still empty if registerPush has not yet succeeded past
        // its empty check.
        createPushFactory().createSetting().setPolicy(context, policies, pushToken, listener)
    }

    fun showPushSettingDialog(
        activity: Activity,
        policyDelegate: PolicyManagerDelegate,
        termsManagerDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption?,
        listener: ((NUIError) -> Unit)?
    ) {
        val factory = createPushFactory()
        val setting = factory.createSetting()
        val menu = factory.createMenu()
        menu.showMenu(
            activity,
            setting,
            policyDelegate,
            termsManagerDelegate,
            currentAuthenticationEnvironment,
            option,
            listener
        )
    }

    /**
     * Each call builds a new factory, so the service, setting and menu objects are not shared
     * between calls here.
     */
    private fun createPushFactory(): NUIPushFactory {
        return NUIPushFactoryV2()
    }

    fun onPushReceive(
        context: Context,
        message: NUINotificationMessage?,
        activityDetectionInfo: NUIActivityDetectionLogInfo = NUIActivityDetectionLogInfo()
    ) {
        // The !! operator throws NullPointerException on a null message before the service is
        // reached.
        createPushFactory().createService()
            .handlePushReceiveEvent(context, message!!, activityDetectionInfo)
    }

    /**
     * Builds the launch log for a tapped notification: fixed type and OS fields, the service id,
     * and each message field that is non-empty.
     */
    private fun sendAppLaunchByPushLog(message: NUINotificationMessage) {
        val dict = HashMap<String, Any?>()
        dict["pushlogtype"] = "2"
        dict["ostype"] = "1"
        dict["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        if (!message.pushId.isNullOrEmpty()) {
            dict["pushid"] = message.pushId
        }
        if (!message.metaString.isNullOrEmpty()) {
            dict["meta"] = message.metaString
        }
        if (!message.isLocalPush) {
            // Server pushes only; if any link in the style chain is null, the value becomes the
            // string "null".
            dict["contenttype"] = message.styleInfo?.styleType?.type.toString()
        }
        if (!message.body.isNullOrEmpty()) {
            dict["body"] = message.body
        }
        if (!message.subject.isNullOrEmpty()) {
            dict["subject"] = message.subject
        }
        if (!message.bigContentText.isNullOrEmpty()) {
            dict["bigcontenttext"] = message.bigContentText
        }
        if (!message.bigContentTitle.isNullOrEmpty()) {
            dict["bigcontenttitle"] = message.bigContentTitle
        }
        if (!message.url.isNullOrEmpty()) {
            dict["contenturl"] = message.url
        }
        if (!message.sound.isNullOrEmpty()) {
            dict["push_sound"] = message.sound
        }
        if (!message.iconUrl.isNullOrEmpty()) {
            dict["iconurl"] = message.iconUrl
        }
        if (!message.console.isNullOrEmpty()) {
            dict["console"] = message.console
        }
        val bigPictureImageInfo = message.bigPictureImageInfo
        if (bigPictureImageInfo != null && bigPictureImageInfo.imgUrl.isNotEmpty()) {
            dict["thumbnail"] = bigPictureImageInfo.imgUrl
        }
        val abGroup = message.abGroup
        if (abGroup != null && abGroup.isDigitsOnly()) {
            // Added as a number only when the text is all digits and fits an int, e.g. "03" becomes 3.
            abGroup.toIntOrNull()?.let { dict["abgroup"] = it }
        }
        if (!message.pushSourceType.isNullOrEmpty()) {
            dict["pushsourcetype"] = message.pushSourceType
        }
        // The flag is always present, "1" for local pushes and "0" otherwise.
        dict["localpushflag"] = if (message.isLocalPush) "1" else "0"
        // If serialization returns null, the log is still sent with an empty JSON object.
        NXPNXLog.sendNXLog("TOY_PushLog", NXPJsonUtil.toJsonString(dict) ?: "{}")
    }

    /**
     * Sends the deep-link launch log: URL and fixed fields always, plus pushid, source "toy" and
     * flag "0" only when the URI has a non-empty pushId query parameter.
     */
    private fun sendAppLaunchByDeepLinkLog(uri: Uri) {
        val dict = HashMap<String, Any>()
        dict["pushlogtype"] = "2"
        dict["ostype"] = "1"
        dict["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        dict["url"] = uri.toString()
        // Android's Uri.getQueryParameter throws UnsupportedOperationException for
        // non-hierarchical URIs such as mailto:. In that case the exception is printed and the log
        // goes out with the URL fields only.
        try {
            uri.getQueryParameter("pushId")?.let { pushId ->
                if (pushId.isNotEmpty()) {
                    dict["pushid"] = pushId
                    dict["pushsourcetype"] = "toy"
                    dict["localpushflag"] = "0"
                }
            }
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }
        NXPNXLog.sendNXLog("TOY_PushLog", NXPJsonUtil.toJsonString(dict) ?: "{}")
    }

    /**
     * Copies every bundle key first; the fixed fields then overwrite same-named keys, so a bundle
     * localpushflag of "0" is sent as "1".
     */
    private fun sendAppLaunchByNxpatcherPushLog(bundle: Bundle) {
        val dict = HashMap<String, Any?>()
        for (key in bundle.keySet()) {
            dict[key] = bundle[key]
        }
        dict["pushlogtype"] = "2"
        dict["ostype"] = "1"
        dict["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        dict["localpushflag"] = "1"
        NXPNXLog.sendNXLog("TOY_PushLog", NXPJsonUtil.toJsonString(dict) ?: "{}")
    }
}
