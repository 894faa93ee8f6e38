/*
 * Records sign-ins on this device and shows them as a list. They are kept as one JSON array string
 * in a private SharedPreferences file. add() puts the newest entry first, drops older entries with
 * the same npaCode and caps the array at MAX_ENTRIES. createView() reads the same array through
 * load() and lists each entry as provider name, npaCode and time. With the AGREE alert type the
 * list is built only when the agree button is tapped; otherwise it is built at once.
 */
package kr.co.callalin.toy.android.ui.auth.history

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.npaccount.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.util.NUILocaleManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * The accounts that signed in on this device (add records each sign-in), the latest first: the
 * provider, the member's npaCode and when. With AGREE the list shows once the player agrees.
 */
class NXPLoginHistoryDialog : NUIDialogBase() {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.nxp_login_history_view, container, false)
        val message = view.findViewById<TextView>(R.id.tvLoginHistoryMessage)
        val list = view.findViewById<LinearLayout>(R.id.loginHistoryList)
        val agree = view.findViewById<Button>(R.id.btnLoginHistoryAgree)
        val localized = NUILocaleManager.localizedContext(applicationContext)
        view.findViewById<View>(R.id.btnLoginHistoryClose).setOnClickListener { dismiss() }
        // Reads whatever is stored when it runs. Hiding the agree button at the end stops a second
        // tap from appending the rows again.
        val show = {
            val history = load(applicationContext)
            message.text = if (history.length() == 0) localized.getString(R.string.npres_login_history_empty) else ""
            for (i in 0 until history.length()) {
                val entry = history.getJSONObject(i)
                val loginType = entry.getInt(KEY_LOGIN_TYPE)
                // A login type with no matching NXToyLoginType shows as its number. A known one
                // loses the LoginType prefix, as in NPLoginUIUtil; for example, LoginTypeGoogle
                // shows as Google.
                val provider = NXToyLoginType.values().firstOrNull { it.value == loginType }?.name?.removePrefix("LoginType") ?: loginType.toString()
                list.addView(TextView(activity).apply {
                    // An entry stored without an npaCode shows the empty string in its place,
                    // because optString defaults to it.
                    text = "$provider  ${entry.optString(KEY_NPA_CODE)}  ${DateFormat.format("yyyy-MM-dd HH:mm", entry.getLong(KEY_TIME))}"
                })
            }
            agree.visibility = View.GONE
        }
        // getSerializable gives null when no type was passed; any value other than AGREE shows the
        // list straight away.
        if (arguments.getSerializable(KEY_ALERT_TYPE) == NXPLoginHistoryAlertType.AGREE) {
            message.text = localized.getString(R.string.npres_login_history_agree)
            agree.setOnClickListener { show() }
        } else {
            show()
        }
        return view
    }

    companion object {
        private const val PREF_NAME = "NXPLoginHistoryPref"
        private const val KEY_HISTORY = "history"
        private const val KEY_ALERT_TYPE = "alertType"
        private const val KEY_LOGIN_TYPE = "loginType"
        private const val KEY_NPA_CODE = "npaCode"
        private const val KEY_TIME = "time"
        private const val MAX_ENTRIES = 10

        @JvmStatic
        fun newInstance(activity: Activity, alertType: NXPLoginHistoryAlertType): NXPLoginHistoryDialog {
            return NXPLoginHistoryDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", getToyDefaultTheme(activity))
                    putSerializable(KEY_ALERT_TYPE, alertType)
                }
            }
        }

        /** Records a sign-in on this device: the latest first, one entry a member, ten at most. */
        @JvmStatic
        fun add(context: Context, loginType: Int, npaCode: String?) {
            // Example: stored [A, B, C] and a new sign-in by B gives [B-new, A, C]. With ten
            // stored entries of other members, only nine fit after the new one, so the oldest is
            // dropped. A null npaCode stores no key, and it never matches a stored entry, since
            // optString gives "" and null differs from it.
            val history = JSONArray().put(JSONObject().put(KEY_LOGIN_TYPE, loginType).put(KEY_NPA_CODE, npaCode).put(KEY_TIME, System.currentTimeMillis()))
            val old = load(context)
            for (i in 0 until old.length()) {
                if (history.length() < MAX_ENTRIES && old.getJSONObject(i).optString(KEY_NPA_CODE) != npaCode) {
                    history.put(old.getJSONObject(i))
                }
            }
            // apply() writes to disk in the background, but the in-memory preferences already hold
            // the new string, so an immediate load() sees it.
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_HISTORY, history.toString()).apply()
        }

        /**
         * When nothing is stored yet, the result is an empty array; a stored value that is not a
         * JSON array makes the constructor throw JSONException.
         */
        private fun load(context: Context) =
            JSONArray(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_HISTORY, "[]"))
    }
}
