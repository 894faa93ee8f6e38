/*
 * Holds back push notifications until the user's physical activity changes, using Google Play
 * services activity transition updates. requestActivityDetection gets permission, registers a
 * broadcast PendingIntent for enter and exit transitions, and stores the notification type and
 * parsed detection conditions in NUIUserActivitySharedPreference. The methods re-create that store
 * from a context instead of keeping state in fields. onReceive handles both transition broadcasts
 * and per-push timeout alarms scheduled by notificationRestore. Both paths end in
 * notifyNotification, which shows each pending push with its before and after activity and then
 * removes it. isPushDelay reports whether the delay is in effect.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.gson.reflect.TypeToken
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.push.model.NUIActivityDetectionCondition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class NUIUserActivityDetection {
    /**
     * Action of the transition-update intent; the per-push timeout intents carry no action, only a
     * pushId extra.
     */
    private val ACTION_TRANSITION_RECEIVER = "android.intent.action.ACTION_TRANSITION_RECEIVER"
    private val KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE =
        "GameScale_ActivityRecognitionAgree"
    /**
     * Compared with the stored notification type in onReceive; any other stored value means
     * transition events are only logged.
     */
    private val NOTI_TYPE_ALWAYS_CHANGE_POINT = "ALWAYS_CHANGE_POINT"
    private val NOTI_TYPE_SPECIFIC_CHANGE_POINT = "SPECIFIC_CHANGE_POINT"

    /**
     * Six activity types times ENTER and EXIT gives 12 transitions. TILTING and UNKNOWN are named
     * by getActivityType but never requested.
     */
    private val activityTransitionList: List<ActivityTransition> =
        listOf(
            DetectedActivity.IN_VEHICLE,
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.STILL,
            DetectedActivity.WALKING,
            DetectedActivity.RUNNING,
            DetectedActivity.ON_FOOT,
        ).flatMap { activity ->
            listOf(
                ActivityTransition.ACTIVITY_TRANSITION_ENTER,
                ActivityTransition.ACTIVITY_TRANSITION_EXIT,
            ).map { transition ->
                ActivityTransition.Builder()
                    .setActivityType(activity)
                    .setActivityTransition(transition)
                    .build()
            }
        }

    /**
     * MainThread 에서 호출해야 한다.
     */
    fun requestActivityDetection(
        activity: Activity,
        notificationType: String,
        activityDetectionString: String,
        listener: () -> Unit,
    ) {
        // The application context outlives the activity, so it is used for the PendingIntent and
        // the preference store built in the callback.
        val context = activity.applicationContext

        // listener runs once the permission answer is known, granted or not, and it does not wait
        // for the registration task below.
        showPermissionConfirmDialog(activity) { activityDetectionPermissionGranted ->
            if (activityDetectionPermissionGranted) {
                val intent =
                    Intent(ACTION_TRANSITION_RECEIVER)
                        .apply {
                            // The receiver class is looked up by name at runtime, so the broadcast
                            // goes straight to that component.
                            component =
                                ComponentName(context, Class.forName("kr.co.callalin.npaccount.push.NPUserActivityReceiver"))
                        }

                val pendingIntent =
                    PendingIntent.getBroadcast(
                        context,
                        0,
                        intent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // Mutable on Android 12+ so Play services can add the
                            // ActivityTransitionResult extras to the broadcast; onReceive reads
                            // them with hasResult.
                            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        },
                    )

                // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one
                // PendingIntent for this intent.
                val sharedPreference = NUIUserActivitySharedPreference(context)
                val request = ActivityTransitionRequest(activityTransitionList)
                val task =
                    ActivityRecognition.getClient(activity)
                        .requestActivityTransitionUpdates(request, pendingIntent)

                task.addOnSuccessListener {
                    ToyLog.dd("User activity detection registration successful.")
                    // isPushDelay needs this flag as well as the enable and permission flags, so
                    // delay only applies after a successful registration.
                    sharedPreference.setRequestActivityDetectionResult(true)
                    sharedPreference.setNotificationType(notificationType)
                    val activityDetectionList: List<NUIActivityDetectionCondition>? =
                        try {
                            val type = object : TypeToken<List<NUIActivityDetectionCondition>>() {}.type
                            // Gson returns null for an empty string, and a parse error ends in the
                            // catch; both paths store an empty list, so SPECIFIC_CHANGE_POINT mode
                            // then never fires.
                            NXPJsonUtil.serializeNullsGson.fromJson(activityDetectionString, type)
                        } catch (exception: Exception) {
                            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $exception\n originalJsonString:$activityDetectionString")
                            null
                        }

                    activityDetectionList?.let { sharedPreference.saveDetectionConditionList(it) } ?: sharedPreference.saveDetectionConditionList(listOf())
                }

                task.addOnFailureListener { exception ->
                    ToyLog.e(Push.ACTIVITY_DETECTION_PUSH, "User activity detection registration failure : ${exception.localizedMessage}")
                    // A failed registration keeps isPushDelay false, so pushes are not held back.
                    sharedPreference.setRequestActivityDetectionResult(false)
                }
            }

            listener.invoke()
        }
    }

    private fun showPermissionConfirmDialog(
        activity: Activity,
        listener: (granted: Boolean) -> Unit,
    ) {
        // Stored flags decide whether a dialog is shown. The first-time flag is set true only
        // after the dialog has been answered, so true here means the user was already asked.
        val sharedPreference = NUIUserActivitySharedPreference(activity.applicationContext)

        val firstTimeAskingActivityDetection = sharedPreference.getFirstTimeAskingActivityDetection()
        if (firstTimeAskingActivityDetection) {
            var grantedActivityDetection = sharedPreference.getGrantedActivityDetection()
            // On Android 10+ the stored answer is checked again against the runtime permission,
            // since the user can revoke it in settings. Below 10 the stored answer is used as is.
            if (grantedActivityDetection && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val permissionChecked =
                    NUIRuntimePermission.checkGrantedPermission(
                        context = activity.applicationContext,
                        manifestPermission = Manifest.permission.ACTIVITY_RECOGNITION,
                    )

                grantedActivityDetection = permissionChecked
            }

            // No dialog and no NXLog on this path; the log is only sent for a fresh answer.
            listener.invoke(grantedActivityDetection)
            return
        } else {
            // Below Android 10 the permission is the Play services one and is granted at install,
            // so it only needs to be declared in the manifest.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // check android manifest permission
                if (!NUIRuntimePermission.isPermissionFromManifest(activity, "com.google.android.gms.permission.ACTIVITY_RECOGNITION")) {
                    // The first-time flag stays false here, so this check runs again on the next
                    // call.
                    sharedPreference.setGrantedActivityDetection(false)
                    listener.invoke(false)

                    return
                }
            }
        }

        // Wraps the caller's listener so each dialog outcome is logged before the listener runs.
        val delegateListener: (Boolean) -> Unit = {
            sendActivityPermissionNXLog(it)
            listener.invoke(it)
        }

        NUIRuntimePermission.showPermissionConfirmDialog(activity, permissions = arrayOf(Manifest.permission.ACTIVITY_RECOGNITION)) { result ->
            val granted = result.errorCode == NXToyErrorCode.SUCCESS.code
            sharedPreference.setFirstTimeAskingActivityDetection(true)
            sharedPreference.setGrantedActivityDetection(granted)
            // The system prompt is requested only after consent in the explanation dialog. Its
            // callback arguments are ignored and the final answer is the live permission check, so
            // a denial there passes false. The stored granted flag, however, keeps the dialog
            // answer.
            if (granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // show native permission popup only if user grant permission
                NUIRuntimePermission.requestPermissionsWithoutExplanation(
                    activity = activity,
                    permissions = arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                    permissionRequestCode = NUIPermissionRequestCodes.REQUEST_USER_ACTIVITY_TRANSITION.code,
                    listener = { _, _, _ ->
                        delegateListener.invoke(
                            NUIRuntimePermission.checkGrantedPermission(
                                context = activity.applicationContext,
                                manifestPermission = Manifest.permission.ACTIVITY_RECOGNITION,
                            ),
                        )
                    },
                )
            } else {
                delegateListener.invoke(granted)
            }
        }
    }

    /**
     * Returns true only when all three stored flags hold. The permission flag is re-checked
     * against the system on Android 10+, so a revoked permission turns the delay off without
     * changing the stored values.
     */
    fun isPushDelay(context: Context): Boolean {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val enableActivityDetection: Boolean = sharedPreference.getEnableActivityDetection()
        val requestActivityDetectionResult: Boolean = sharedPreference.getRequestActivityDetectionResult()
        var grantedActivityDetection: Boolean = sharedPreference.getGrantedActivityDetection()

        if (grantedActivityDetection) {
            // android 10 or higher device
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                grantedActivityDetection =
                    NUIRuntimePermission.checkGrantedPermission(
                        context = context,
                        manifestPermission = Manifest.permission.ACTIVITY_RECOGNITION,
                    )
            }
        }

        return enableActivityDetection && requestActivityDetectionResult && grantedActivityDetection
    }

    /**
     * Called with both transition broadcasts and the timeout alarms from notificationRestore; the
     * presence of an ActivityTransitionResult tells them apart.
     */
    fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        val sharedPreference = NUIUserActivitySharedPreference(context)

        if (ActivityTransitionResult.hasResult(intent)) {
            val result = ActivityTransitionResult.extractResult(intent)
            result?.transitionEvents?.let { transitionEvents ->

                val activityInfo = transitionEvents.getActivityInfo()
                // activityInfo is the event types in order, for example "[STILL,WALKING]". The
                // transition direction is dropped, so an EXIT and an ENTER of STILL both show as
                // STILL.
                ToyLog.dd("Activity transition events : $activityInfo")

                if (sharedPreference.getNotificationType() == NOTI_TYPE_ALWAYS_CHANGE_POINT) {
                    // 항상 변화를 감지한다.
                    val previousActionInfo = sharedPreference.getPreviousActionInfo()
                    // The whole joined string is compared. "[STILL]" followed by "[STILL]"
                    // notifies nothing, while "[WALKING]" releases every pending push with
                    // previous "[STILL]".
                    if (activityInfo != previousActionInfo) {
                        this.notifyNotification(context, previousAction = previousActionInfo, afterAction = activityInfo)
                        sharedPreference.setPreviousActionInfo(activityInfo)
                    }
                } else if (sharedPreference.getNotificationType() == NOTI_TYPE_SPECIFIC_CHANGE_POINT) {
                    // 정의된 조건에서 변화를 감지한다.
                    val detectionConditionList = sharedPreference.getDetectionConditionList()

                    // Each condition keeps a flag meaning "the last event seen was before". With
                    // before STILL and after WALKING, events STILL, WALKING set the flag and then
                    // notify. Events STILL, RUNNING, WALKING clear it on RUNNING, so nothing
                    // fires.
                    transitionEvents.forEach { event ->
                        val detectedActivity = getActivityType(event.activityType)
                        if (detectionConditionList.isNotEmpty()) {
                            for (condition in detectionConditionList) {
                                // After a match, break skips the later conditions for this event.
                                // Their flags keep their old values instead of being updated by
                                // this event.
                                if (condition.isPreviousActivityDetected && detectedActivity == condition.after) {
                                    notifyNotification(context, previousAction = condition.before, afterAction = condition.after)
                                    condition.isPreviousActivityDetected = false
                                    break
                                }

                                if (detectedActivity == condition.before) {
                                    condition.isPreviousActivityDetected = true
                                } else {
                                    condition.isPreviousActivityDetected = false
                                }
                            }
                        }
                    }

                    // The updated flags are saved so a before seen in one broadcast can pair with
                    // an after in a later one.
                    sharedPreference.saveDetectionConditionList(detectionConditionList)
                }
            }
        } else {
            // A timeout alarm: the push is shown without a new activity, with afterAction
            // "UNKNOWN" and isPushTimeout true.
            val pushId = intent.extras?.getString("pushId")
            ToyLog.dd("UserActivityReceiver - onReceive : $pushId")
            pushId?.let {
                notifyNotification(
                    context,
                    pushId = pushId,
                    previousAction = sharedPreference.getPreviousActionInfo(),
                    afterAction = "UNKNOWN",
                    isPushTimeout = true,
                )
            }
        }
    }

    /**
     * Reschedules a timeout alarm for each stored push, or drops it when more than 60 minutes have
     * passed. Each alarm's broadcast returns to onReceive with the push id.
     */
    fun notificationRestore(context: Context) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val dateFormatString = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        // The times are written in UTC (changeHour's now, the 'Z' of the format), so they are read
        // in UTC.
        val simpleDateFormat = SimpleDateFormat(dateFormatString, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val zeroHoursTime =
            NXPDateUtil.changeHour(
                date = null,
                fromFormatString = dateFormatString,
                hour = 0,
            )

        // This parse sits outside the per-push try, so a failure here leaves the method before any
        // push is handled.
        val calendarZeroHour = Calendar.getInstance().apply { time = simpleDateFormat.parse(zeroHoursTime)!! }

        val pushInfoList = sharedPreference.getPushInfoList()

        pushInfoList.forEach { (pushId, pushInfo) ->
            try {
                val calendar = Calendar.getInstance().apply { time = simpleDateFormat.parse(pushInfo.activityDetectionLogInfo.serverToClientTime)!! }
                // Minutes between the stored serverToClientTime and the time from changeHour. A push
                // waits at most 60 minutes: with a stored 10:00 and a reference of 10:45 this gives
                // 45, and the timeout alarm is set 15 minutes from now. A reference of 11:30 gives
                // 90, and the entry is dropped below.
                val dateMilliSeconds = calendarZeroHour.timeInMillis - calendar.timeInMillis
                // A negative difference, such as -10, gives an alarm 70 minutes from now, since 60
                // - minutes is used below.
                val minutes = TimeUnit.MILLISECONDS.toMinutes(dateMilliSeconds)

                ToyLog.dd("[$pushId] Time difference : $minutes")
                if (minutes > 60) {
                    sharedPreference.removePushInfo(pushId)
                    return@forEach
                }

                // The alarm is placed relative to the device's current local time, not to the
                // parsed times.
                val newCalendar = Calendar.getInstance().apply { add(Calendar.MINUTE, 60 - minutes.toInt()) }

                val intent =
                    Intent(
                        context,
                        Class.forName("kr.co.callalin.npaccount.push.NPUserActivityReceiver"),
                    ).apply {
                        // Extras do not take part in PendingIntent matching; the request code
                        // below keeps one alarm per push.
                        putExtra("pushId", pushId)
                    }

                val pendingIntent =
                    PendingIntent.getBroadcast(
                        context,
                        pushId.toInt(),
                        intent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // pushId.toInt() needs a numeric id; a non-numeric one lands in the
                            // catch and only that entry is skipped.
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        },
                    )

                // schedule alarm
                (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // On Android 12+, exact alarms need the special permission, and without it
                        // the alarm falls back to an inexact set.
                        if (canScheduleExactAlarms()) {
                            setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, newCalendar.timeInMillis, pendingIntent)
                        } else {
                            set(AlarmManager.RTC_WAKEUP, newCalendar.timeInMillis, pendingIntent)
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, newCalendar.timeInMillis, pendingIntent)
                    } else {
                        setExact(AlarmManager.RTC_WAKEUP, newCalendar.timeInMillis, pendingIntent)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Releases every stored push with the same before and after values, then cancels that push's
     * timeout alarm so it does not fire later.
     */
    private fun notifyNotification(
        context: Context,
        previousAction: String?,
        afterAction: String?,
    ) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val pushInfoList = sharedPreference.getPushInfoList()

        pushInfoList.keys.forEach { nonContextId ->
            this.notifyNotification(
                context,
                pushId = nonContextId,
                previousAction = previousAction,
                afterAction = afterAction,
                isPushTimeout = false,
            )

            // The intent, request code and flags match those built in notificationRestore, so
            // getBroadcast returns the same PendingIntent and cancel removes the scheduled alarm.
            val intent =
                Intent(
                    context,
                    Class.forName("kr.co.callalin.npaccount.push.NPUserActivityReceiver"),
                ).apply {
                    putExtra("pushId", nonContextId)
                }

            PendingIntent.getBroadcast(
                context,
                nonContextId.toInt(),
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                },
            ).also { pendingIntent ->
                (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).also { alarmManager ->
                    try {
                        alarmManager.cancel(pendingIntent)
                        pendingIntent.cancel()
                    } catch (exception: Exception) {
                        ToyLog.d(Push.PUSH, "AlarmManager.cancel() or PendingIntent.cancel() error message : ${exception.message}")
                    }
                }
            }
        }
    }

    /**
     * Returns at once if the id is no longer stored, so a timeout firing after a transition
     * already released the push shows nothing twice.
     */
    private fun notifyNotification(
        context: Context,
        pushId: String,
        previousAction: String?,
        afterAction: String?,
        isPushTimeout: Boolean,
    ) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val pushInfo = sharedPreference.getPushInfoList()[pushId] ?: return
        val dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        with(pushInfo) {
            // The log info records the string from NXPDateUtil.changeHour together with the before
            // and after actions and whether a timeout released the push.
            activityDetectionLogInfo.setNotificationTime(
                NXPDateUtil.changeHour(
                    date = null,
                    fromFormatString = dateFormat,
                    hour = 0,
                ),
            )
            activityDetectionLogInfo.setPreviousActionInfo(previousAction)
            activityDetectionLogInfo.setAfterActionInfo(afterAction)
            activityDetectionLogInfo.setPushTimeout(isPushTimeout)

            val bundle = Bundle().apply {
                // Every bundleMap value is converted with toString, so the bundle holds only
                // strings.
                bundleMap.forEach { entry ->
                    putString(entry.key, entry.value.toString())
                }
            }

            NUIBaseFcmMessagingServiceImpl().notifyNotification(context, message, bundle, activityDetectionLogInfo, true)

            // Removal after showing means each push is released at most once by this class.
            sharedPreference.removePushInfo(pushId)
        }
    }

    private fun List<ActivityTransitionEvent>.getActivityInfo(): String {
        // Unrecognised types become empty strings, giving entries like "[,STILL]".
        return this.joinToString(prefix = "[", postfix = "]", separator = ",") { getActivityType(it.activityType) }
    }

    private fun sendActivityPermissionNXLog(permissionGranted: Boolean) {
        // compareTo(false) yields 1 when granted and 0 when denied.
        mapOf(
            "permissiongrantresult" to permissionGranted.compareTo(false),
            "permissiongranttime" to NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0),
        ).apply {
            NXPNXLog.sendNXLog(KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE, NXPJsonUtil.toJsonString(this))
        }
    }

    /**
     * Returns the names that the stored conditions' before and after values and the stored
     * previous action info are compared against.
     */
    private fun getActivityType(type: Int) =
        when (type) {
            DetectedActivity.IN_VEHICLE -> "IN_VEHICLE"
            DetectedActivity.ON_BICYCLE -> "ON_BICYCLE"
            DetectedActivity.ON_FOOT -> "ON_FOOT"
            DetectedActivity.RUNNING -> "RUNNING"
            DetectedActivity.STILL -> "STILL"
            DetectedActivity.TILTING -> "TILTING"
            DetectedActivity.WALKING -> "WALKING"
            DetectedActivity.UNKNOWN -> "UNKNOWN"
            else -> {
                ""
            }
        }
}
