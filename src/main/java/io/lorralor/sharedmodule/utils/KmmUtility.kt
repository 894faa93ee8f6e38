/*
 * Android implementations of the shared module's utility calls: popups with buttons or one or two
 * text fields, toasts, ISO date parsing and formatting, log truncation, email checks and snackbars
 * on an Activity. Each suspend popup function wraps its callback twin through suspendCoroutine, so
 * the caller resumes only when a button block runs. Contexts arrive as Any? and are cast to
 * Context where the code needs one. KmmIdentityManager.environment decides how long snackbars stay
 * on screen and whether session-token errors are shown at all.
 */
package io.lorralor.sharedmodule.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.util.Patterns
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import io.lorralor.sdk.common.widget.SimplePopup
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmAutoCapitalizeType
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmKeyboardType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.model.KmmParseDate
import io.lorralor.sharedmodule.widget.MTKPopupWithInput
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state; every function works only from its arguments, apart from the input-type mapping,
 * which is shared by both input popups.
 */
object KmmUtility {
    fun convertToByteArray(data: Any?, size: Int): ByteArray? {
        return data as? ByteArray
    }

    suspend fun showAlert(context: Any?, title: String? = null, message: String? = null, cancelText: String? = null, confirmText: String? = null, thirdText: String? = null): Boolean {
        // Builds and shows the popup on the main dispatcher, so callers may run on any thread;
        // only title, message and confirm text reach the popup.
        withContext(Dispatchers.Main) {
            SimplePopup()
                .setTitleText(title)
                .setBodyText(message)
                .setConfirmButtonText(confirmText)
                .showWithContext(context as Context)
        }
        return true
    }

    fun showAlert(context: Any?, title: String?, body: String?, cancelBtnText: String?, confirmBtnText: String?, thirdBtnText: String?, cancelBlock: (() -> Unit)?, confirmBlock: (() -> Unit)?, thirdBlock: (() -> Unit)?) {
        // With neither cancel text nor cancel block, the popup has no cancel button and closes on
        // an outside tap. Otherwise it gets a cancel button and ignores outside taps, so the user
        // must pick a button.
        if(cancelBtnText == null && cancelBlock == null) {
            SimplePopup()
                .setTitleText(title)
                .setBodyText(body)
                .setConfirmButtonText(confirmBtnText)
                .setThirdButtonText(thirdBtnText)
                .setConfirmBlock { confirmBlock?.invoke() }
                .setThirdButtonBlock { thirdBlock?.invoke() }
                .setDismissOnOutSideTap(true)
                .showWithContext(context as Context)
        } else {
            SimplePopup()
                .setTitleText(title)
                .setBodyText(body)
                .addCancelButtonText(cancelBtnText)
                .setConfirmButtonText(confirmBtnText)
                .setThirdButtonText(thirdBtnText)
                .setCancelBlock { cancelBlock?.invoke() }
                .setConfirmBlock { confirmBlock?.invoke() }
                .setThirdButtonBlock { thirdBlock?.invoke() }
                .setDismissOnOutSideTap(false)
                .showWithContext(context as Context)
        }
    }

    suspend fun showMultiInputAlert(context: Any?, title: String? = null, message: String? = null, placeholders: List<String>, defaultValues: List<String>? = null, autoCapitalizeTypes: List<KmmAutoCapitalizeType?>? = null, keyboardTypes: List<KmmKeyboardType?>? = null, cancelText: String? = null, confirmText: String? = null): List<String>? {
        // Cancel resumes with null and confirm resumes with the two entered strings, so a non-null
        // result always holds two items.
        return suspendCoroutine { continuation ->
            showMultiInputAlert(context, title, message, placeholders, defaultValues, autoCapitalizeTypes, keyboardTypes, cancelText, confirmText,
                {
                    continuation.resume(null)
                }, {
                    continuation.resume(it)
            })
        }
    }

    fun showMultiInputAlert(
        context: Any?,
        title: String?,
        body: String?,
        placeholder: List<String>,
        defaultValue: List<String>?,
        capitalizationType: List<KmmAutoCapitalizeType?>?,
        keyboardType: List<KmmKeyboardType?>?,
        cancelBtnText: String?,
        confirmBtnText: String?,
        cancelBlock: (() -> Unit)?,
        confirmBlock: (List<String>) -> Unit
    ) {
        // Only the first two entries of each list are used, read with getOrNull. A shorter or null
        // list leaves that field's value or placeholder null, and a missing type falls back to
        // plain text with autocorrect.
        MTKPopupWithInput()
            .setBodyText(body)
            .setInput1(defaultValue?.getOrNull(0), placeholder.getOrNull(0), getInputType(keyboardType?.getOrNull(0), capitalizationType?.getOrNull(0)))
            .setInput2(defaultValue?.getOrNull(1), placeholder.getOrNull(1), getInputType(keyboardType?.getOrNull(1), capitalizationType?.getOrNull(1)))
            .setConfirmButtonText(confirmBtnText)
            .addCancelButtonText(cancelBtnText)
            .setCancelBlock { cancelBlock?.invoke() }
            .setConfirmBlock { firstInput, secondInput ->
                if(firstInput != null && secondInput != null) {
                    confirmBlock.invoke(listOf(firstInput, secondInput))
                }
            }
            .showWithContext(context)
    }

    suspend fun showSingleInputAlert(
        context: Any?,
        title: String? = null,
        message: String? = null,
        placeholder: String? = null,
        value: String? = null,
        autoCapitalizeType: KmmAutoCapitalizeType? = null,
        keyboardType: KmmKeyboardType? = null,
        cancelText: String? = null,
        confirmText: String? = null
    ): String? {
        // Cancel, and confirm with a blank field, resume with null. Confirm resumes with the text.
        return suspendCoroutine { continuation ->
            showSingleInputAlert(context, title, message, placeholder, value, autoCapitalizeType, keyboardType, cancelText, confirmText,
                {
                    continuation.resume(null)
                }, {
                    continuation.resume(it)
            })
        }
    }

    fun showSingleInputAlert(
        context: Any?,
        title: String?,
        body: String?,
        placeholder: String?,
        defaultValue: String?,
        capitalizationType: KmmAutoCapitalizeType?,
        keyboardType: KmmKeyboardType?,
        cancelBtnText: String?,
        confirmBtnText: String?,
        cancelBlock: (() -> Unit)?,
        confirmBlock: (String) -> Unit
    ) {
        // The single field uses input slot 1, so the confirm callback's second value is ignored
        // below.
        MTKPopupWithInput()
            .setBodyText(body)
            .setInput1(defaultValue, placeholder, getInputType(keyboardType, capitalizationType))
            .setConfirmButtonText(confirmBtnText)
            .addCancelButtonText(cancelBtnText)
            .setCancelBlock { cancelBlock?.invoke() }
            .setConfirmBlock { input, _ ->
                if(!input.isNullOrBlank()) {
                    confirmBlock.invoke(input)
                } else {
                    // Confirm with an empty field closes the popup as cancel does, so it runs the
                    // cancel block.
                    cancelBlock?.invoke()
                }
            }
            .showWithContext(context)
    }

    suspend fun showToast(context: Any?, body: String?, length: Int) {
        if(body != null && context != null) {
            // A length of 0 or 1 (or any negative value) gives a short toast; 2 and above give a
            // long one.
            val toastLength = if(length <= 1) Toast.LENGTH_SHORT else Toast.LENGTH_LONG

            // The toast is posted to the main looper, so this returns at once from any thread,
            // before the toast shows. A null body or context shows nothing.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                Toast.makeText(context as Context, body, toastLength).show()
            }
        }
    }

    // Parses an ISO-8601 string into the platform date type (java.util.Date)
    fun getDateFromISOString(dateString: String?): Any? {
        if(dateString == null) return null

        // From API 26 on, Instant.parse accepts any ISO-8601 instant, with or without fractional
        // seconds. Older devices need exactly three millisecond digits and a literal trailing Z,
        // read as UTC, or parse throws.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val instance = Instant.parse(dateString)
            Date.from(instance)
        } else {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            simpleDateFormat.parse(dateString)
        }
    }

    /**
     * A null date gives null; otherwise the result depends only on the date's iso string.
     */
    fun getDateFromKmmDate(date: KmmParseDate?): Any? {
        if(date == null) return null

        return getDateFromISOString(date.iso)
    }

    fun getFormattedTimeStringFromKmmDate(format: String?, date: KmmParseDate?): String? {
        if(date == null) return null

        // The format is taken as a skeleton, and getBestDateTimePattern reorders it for the
        // default locale, so one skeleton yields locale-correct field order.
        val outputDateFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), format)
        val dateFormatter = SimpleDateFormat(outputDateFormat, Locale.getDefault())
        // Parentheses are removed from the formatted text after formatting, so none appear in the
        // output even if the pattern adds them.
        return dateFormatter.format(getDateFromKmmDate(date)).replace("(", "").replace(")", "")
    }

    fun printLog(message: String?) {
        val maxLogSize = 1000
        val unsafeString = message
        // A null or blank message is printed unchanged, so println writes "null" for null.
        val returnText = if(unsafeString.isNullOrBlank())
            unsafeString
        else if(unsafeString.length > maxLogSize)
            // The range 0..maxLogSize is inclusive, so a 1500-character message prints its first
            // 1001 characters followed by [truncated].
            unsafeString.substring(0..maxLogSize).plus("[truncated]")
        else
            unsafeString
        println(returnText)
    }

    fun isValidEmail(email: String?): Boolean {
        // Uses the Android email pattern against the whole string; null is false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    // Maps keyboard and capitalization types to an Android input type
    private fun getInputType(keyboardType: KmmKeyboardType?, autoCapitalize: KmmAutoCapitalizeType?): Int {
        // The keyboard type wins: DECIMAL, EMAIL and NUMBER ignore the capitalization type. For
        // example, EMAIL with WORDS gives the email variation without word capitals.
        return when (keyboardType) {
            KmmKeyboardType.DECIMAL -> { android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL }
            KmmKeyboardType.EMAIL -> { android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS }
            KmmKeyboardType.NUMBER -> { android.text.InputType.TYPE_CLASS_NUMBER }
            else -> {
                when (autoCapitalize) {
                    KmmAutoCapitalizeType.SENTENCE -> { android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES }
                    KmmAutoCapitalizeType.WORDS -> { android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS }
                    KmmAutoCapitalizeType.ALL -> { android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS }
                    else -> { android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or android.text.InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE }
                }
            }
        }
    }
}

private fun dismissSnackBar(snackBar: Snackbar, view: View) { snackBar.dismiss() }

/**
 * A null callback does nothing; otherwise it is handed to Platform.runOnUiThread and called with
 * Unit.
 */
private fun invokeOnUiThread(function: ((Unit) -> Unit)?, view: View) { Platform.runOnUiThread { function?.invoke(Unit) } }

fun Activity.showErrorSnackBar(error: Throwable?, createErrorLog: Boolean, retryCallback: ((Unit) -> Unit)?) {
    error?.printStackTrace()

    // The message comes from KmmCommonUtil's getDisplayMessage extension; a null error falls back
    // to the fixed text.
    val displayMessage = error?.let { with(KmmCommonUtil) { it.getDisplayMessage() } } ?: "No error message found."
    // Outside DEBUG, the two session-token messages return early. That skips both the snackbar and
    // the error log even when createErrorLog is true.
    if(KmmIdentityManager.environment != KmmEnvironmentType.DEBUG && (displayMessage == "Invalid session token" || displayMessage == "Session token is expired.")) return

    if(retryCallback != null)
        // The retry action label is read from KmmStrings under the "common_text_retry" key.
        showSnackBar(displayMessage, KmmStrings.get(this, "common_text_retry"), retryCallback)
    else
        showSnackBar(displayMessage, null, null)
    // Runs after the snackbar is shown and receives the error even when it is null.
    if(createErrorLog) KmmCommonUtil.invokeFirebaseErrorCallback(error)
}

fun Activity.showSnackBar(message: String?, buttonText: String?, buttonCallback: ((Unit) -> Unit)?) {
    val view = this.findViewById<View>(android.R.id.content)
    val msg = message ?: "NO MESSAGE"
    // In DEBUG the snackbar stays until dismissed; in other environments it uses the long timeout.
    val snackBar = if (KmmIdentityManager.environment == KmmEnvironmentType.DEBUG)
                        Snackbar.make(view, msg, BaseTransientBottomBar.LENGTH_INDEFINITE)
                   else
                        Snackbar.make(view, msg, BaseTransientBottomBar.LENGTH_LONG)
    val textView = snackBar.view.findViewById<TextView>(R.id.snackbar_text)
    // Raising maxLines to 5 lets longer error messages show instead of being cut to the default
    // line count.
    textView.maxLines = 5
    // Blank or null button text gives an OK action that only dismisses; otherwise the action runs
    // buttonCallback through invokeOnUiThread.
    if(buttonText.isNullOrBlank()) snackBar.setAction(KmmStrings.ok(this)) { dismissSnackBar(snackBar, it) }
    else snackBar.setAction(buttonText) { invokeOnUiThread(buttonCallback, it) }
    snackBar.show()
}
