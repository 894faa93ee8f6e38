/*
 * Stores app settings in Android SharedPreferences: each "type" argument names a separate
 * preferences file and each key names an entry in it. Callers get the one instance through
 * getInstance and then use generic typed put, get and remove helpers, plus a few named flags kept
 * in the "user" file. String lists are stored either as one comma-joined string or as a string
 * set. Per-gig application timestamps are stored as a Gson JSON array and used to rate-limit
 * repeated applications. Most writes use apply, which returns before the disk write finishes;
 * addStringArrayValue and the full reset use commit, which blocks until the write is done.
 */
package io.lorralor.sdk.common.manager

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

class PreferenceManager private constructor(private val context: Context) {
  fun setRankOrderGuideShown(shown: Boolean) {
    putBoolean(USER_TYPE, RANK_ODERR_GUIDE_KEY, shown)
  }

  val isRankOrderGuideShown: Boolean
    get() = getBoolean(USER_TYPE, RANK_ODERR_GUIDE_KEY, false)

  /**
   * Appends obj to the comma-joined list under key and skips it if it is already present. For
   * example, stored "a,b" plus "c" becomes "a,b,c", while adding "b" writes nothing. A missing or
   * empty value starts a new list holding just obj.
   */
  fun addStringArrayValue(type: String?, key: String?, obj: String) {
    val edit = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
    val savedReuslt = getStringArrayValues(type, key)
    Log.e("Pre", "savedReuslt : $savedReuslt")
    if (savedReuslt != null && savedReuslt.size != 0) {
      if (!savedReuslt.contains(obj)) {
        val values = StringBuilder()
        for (eachValue in savedReuslt) {
          values.append(eachValue)
          values.append(",")
        }
        values.append(obj)
        edit.putString(key, values.toString())
      }
    } else {
      edit.putString(key, obj)
    }
    // commit writes synchronously; when obj was a duplicate the editor is empty and no change is
    // made.
    edit.commit()
  }

  /**
   * Splits the stored string on commas and returns null rather than an empty list when the key is
   * missing or its value is empty.
   */
  fun getStringArrayValues(typeKey: String?, key: String?): ArrayList<String>? {
    val savedValue = context.getSharedPreferences(typeKey, Context.MODE_PRIVATE).getString(key, "")
    var savedArr: ArrayList<String>? = null
    if (!TextUtils.isEmpty(savedValue)) {
      val value = savedValue!!.split(",").toTypedArray()
      if (value.isNotEmpty()) {
        savedArr = ArrayList()
        for (eachValue in value) {
          savedArr.add(eachValue)
        }
      }
    }
    return savedArr
  }

  /**
   * gigId 별 지원 시간을 sharedPreferences 에 기록
   * 기록이 5개 이상이면 다섯 번째 기록을 현재 시간으로 바꾸고, 그 기록이 30분 이내라면 false 반환
   *
   * @return 지원 가능 여부
   */
  fun setApplicationTimeIfPossible(gigId: String): Boolean {
    // A missing key and an unparsable stored value both come back as null and count as no earlier
    // applications.
    var applicationTime = getApplicationTimeValue(gigId)
    if (applicationTime == null) {
      applicationTime = ArrayList()
    }
    // Once five times are stored, index 4 always holds the previous call's time, because each call
    // here removes that last entry and appends now, so the list stays at five. From the sixth call
    // on, the result is true only if more than WAIT_TIME has passed since the previous call. For
    // example, previous at 10:00 and now 10:20 gives false, yet 10:20 is still stored, so the wait
    // starts again.
    if (applicationTime.size > 4) {
      val applicationThirdTime = applicationTime[4]
      applicationTime.removeAt(4)
      applicationTime.add(Date().time)
      setApplicationTime(applicationTime, gigId)
      return Date().time > applicationThirdTime + WAIT_TIME
    } else {
      applicationTime.add(Date().time)
      setApplicationTime(applicationTime, gigId)
      return true
    }
  }

  /**
   * Deleting the key makes the next setApplicationTimeIfPossible start over from an empty list.
   */
  fun resetApplicationTime(gigId: String) {
    context.getSharedPreferences(GIG_APPLICATION_TIME_TYPE, Context.MODE_PRIVATE).edit()
        .remove(getApplicationTimeKey(gigId)).apply()
  }

  /**
   * Serialises the whole list as a JSON array and replaces whatever was stored for this gig.
   */
  private fun setApplicationTime(applicationTime: ArrayList<Long>, gigId: String) {
    val objListGson = Gson()
    val applicationTimeArr = objListGson.toJson(applicationTime)
    context.getSharedPreferences(GIG_APPLICATION_TIME_TYPE, Context.MODE_PRIVATE).edit()
        .putString(getApplicationTimeKey(gigId), applicationTimeArr).apply()
  }

  private fun getApplicationTimeValue(gigId: String): ArrayList<Long>? {
    val objListGson = Gson()
    val savedValue = context.getSharedPreferences(GIG_APPLICATION_TIME_TYPE, Context.MODE_PRIVATE).getString(getApplicationTimeKey(gigId), "")
    var applicationTimeValue: ArrayList<Long>? = null
    if (savedValue != null) {
      val applicationTimeValueType = object : TypeToken<ArrayList<Long?>?>() {}.type
      // A parse exception is swallowed and yields null, so corrupt data restarts the history
      // instead of crashing.
      applicationTimeValue = try {
        objListGson.fromJson<ArrayList<Long>>(savedValue, applicationTimeValueType)
      } catch (e: Exception) {
        null
      }
    }
    return applicationTimeValue
  }

  private fun getApplicationTimeKey(gigId: String): String {
    // Gives one key per gig inside the shared application-time file; for example, gigId "42" gives
    // "42_applicationTime".
    return String.format("%s_applicationTime", gigId)
  }

  fun setLastLoginType(lastLoginType: String?) {
    // A null argument leaves the stored value unchanged rather than clearing it.
    if (lastLoginType != null) putString(USER_TYPE, LAST_LOGIN_KEY, lastLoginType)
  }

  fun getLastLoginType(): String? {
    return getString(USER_TYPE, LAST_LOGIN_KEY, null)
  }

  fun putString(type: String?, key: String?, obj: String?) {
    val edit = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
    edit.putString(key, obj)
    edit.apply()
  }

  fun putStringArray(type: String?, key: String?, obj: Array<String>) {
    val edit = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
    // Stored as a set, so duplicate entries collapse and element order is not kept.
    edit.putStringSet(key, HashSet(listOf(*obj)))
    edit.apply()
  }

  fun putInt(type: String?, key: String?, obj: Int) {
    val edit = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
    edit.putInt(key, obj)
    edit.apply()
  }

  fun putBoolean(type: String?, key: String?, obj: Boolean?) {
    val edit = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
    // A null obj throws NullPointerException here, before anything is written.
    edit.putBoolean(key, obj!!)
    edit.apply()
  }

  fun putFloat(type: String?, key: String?, obj: Float) {
    val edit = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
    edit.putFloat(key, obj)
    edit.apply()
  }

  fun putLong(type: String?, key: String?, obj: Long) {
    val edit = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
    edit.putLong(key, obj)
    edit.apply()
  }

  fun remove(type: String?, key: String?) {
    val edit = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
    edit.remove(key)
    edit.apply()
  }

  fun removeAll(type: String?) {
    val edit = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
    edit.clear()
    edit.apply()
  }

  /**
   * Clears five preference files synchronously; other files, such as the gig application-time one,
   * are left untouched, so those timestamps survive a reset.
   */
  fun reset() {
    reset(USER_TYPE)
    reset(GIGS_SEEN_TYPE)
    reset(CACHE_SURVEY_ANSWER_TYPE)
    reset(MOBILE_UX_TYPE)
    reset(HAPTIC_FEEDBACK)
  }

  private fun reset(type: String) {
    val edit = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
    edit.clear()
    edit.commit()
  }

  fun getString(type: String?, key: String?, defaultValue: String?): String? {
    return context.getSharedPreferences(type, Context.MODE_PRIVATE).getString(key, defaultValue)
  }

  /**
   * Copies the stored set into an array in the set's iteration order, which need not match the
   * order given to putStringArray. Returns null when the key is absent.
   */
  fun getStringArray(type: String?, key: String?): Array<String?>? {
    val stringSet = context.getSharedPreferences(type, Context.MODE_PRIVATE).getStringSet(key, null) ?: return null
    val stringList = ArrayList(stringSet)
    val stringArray = arrayOfNulls<String>(stringList.size)
    for (i in stringArray.indices) {
      stringArray[i] = stringList[i]
    }
    return stringArray
  }

  fun getInt(type: String?, key: String?, defaultValue: Int): Int {
    return context.getSharedPreferences(type, Context.MODE_PRIVATE).getInt(key, defaultValue)
  }

  fun getBoolean(type: String?, key: String?, defaultValue: Boolean): Boolean {
    return context.getSharedPreferences(type, Context.MODE_PRIVATE).getBoolean(key, defaultValue)
  }

  fun getFloat(type: String?, key: String?, defaultValue: Float): Float {
    return context.getSharedPreferences(type, Context.MODE_PRIVATE).getFloat(key, defaultValue)
  }

  fun getLong(type: String?, key: String?, defaultValue: Long): Long {
    return context.getSharedPreferences(type, Context.MODE_PRIVATE).getLong(key, defaultValue)
  }

  fun hasKey(type: String?, key: String?): Boolean {
    return context.getSharedPreferences(type, Context.MODE_PRIVATE).contains(key)
  }

  fun setSeenWalkThough() {
    putBoolean(USER_TYPE, SEEN_WALK_THROUGH, true)
  }

  fun seenWalkThough(): Boolean {
    return getBoolean(USER_TYPE, SEEN_WALK_THROUGH, false)
  }

  companion object {
    private const val USER_TYPE = "user"
    const val CACHE_GIG_ID_KEY = "cache_gig_id"
    const val CACHE_SURVEY_ANSWER_TYPE = "cache_survey_answer"
    const val MOBILE_UX_TYPE = "mobile_ux"
    const val MOBILE_UX_SID_ARR_TYPE = "mobile_ux_sid_arr"
    const val GIGS_SEEN_TYPE = "gigs_seen"
    private const val GIG_APPLICATION_TIME_TYPE = "gig_application_time_type"
    private const val RANK_ODERR_GUIDE_KEY = "user_watched_rank_order_guide"
    private const val SEEN_WALK_THROUGH = "seen_walkthrough"
    private const val LAST_LOGIN_KEY = "last_login_type"
    const val SEEN_GIG_KEY = "seen_gig"
    const val HAVE_DONE_RECORDING_TEST_KEY = "user_test_have_done_recording_test"
    const val HAVE_DONE_INSTRUCTION = "user_test_have_done_instruction"
    const val CALENDAR_KEY = "calendar_interview_key"
    const val HAPTIC_FEEDBACK = "haptic_feedback"

    private var instance: PreferenceManager? = null

    /**
     * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
     */
    private const val WAIT_TIME = (1000 * 60 * 30).toLong()

    /**
     * Synchronized lazy singleton that keeps the application context when one exists, so holding
     * the instance does not keep a caller's Activity alive. The context from the first call is
     * used from then on.
     */
    @JvmStatic
    @Synchronized
    fun getInstance(context: Context): PreferenceManager {
      if (instance == null) {
        instance = PreferenceManager(context.applicationContext ?: context)
      }
      return instance!!
    }
  }
}
