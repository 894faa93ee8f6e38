package io.lorralor.sharedmodule.utils

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.util.Patterns
import android.widget.Toast
import io.lorralor.sdk.common.widget.SimplePopup
import io.lorralor.sharedmodule.enum_.KmmAutoCapitalizeType
import io.lorralor.sharedmodule.enum_.KmmKeyboardType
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

actual object KmmUtility {
    /**
     * Returns null when data is not already a ByteArray; nothing is converted.
     */
    actual fun convertToByteArray(data: Any?, size: Int): ByteArray? {
        return data as? ByteArray
    }

    /**
     * Returns true as soon as the popup is shown. It does not wait for a button tap, so the result
     * says nothing about the user's choice.
     */
    actual suspend fun showAlert(context: Any?, title: String?, body: String?, cancelBtnText: String?, confirmBtnText: String?, thirdBtnText: String?): Boolean {
        // The popup is built and shown on the main thread because it touches views.
        withContext(Dispatchers.Main) {
            SimplePopup()
                .setTitleText(title)
                .setBodyText(body)
                .setConfirmButtonText(confirmBtnText)
                .showWithContext(context as Context)
        }
        return true
    }

    actual fun showAlert(context: Any?, title: String?, body: String?, cancelBtnText: String?, confirmBtnText: String?, thirdBtnText: String?, cancelBlock: (() -> Unit)?, confirmBlock: (() -> Unit)?, thirdBlock: (() -> Unit)?) {
        // A cancel button appears only when a cancel text or cancel block is given. Without one,
        // an outside tap may dismiss the popup. With one, outside taps are ignored so the user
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

    actual suspend fun showMultiInputAlert(context: Any?, title: String?, body: String?, placeholder: List<String>, defaultValue: List<String>?, capitalizationType: List<KmmAutoCapitalizeType>?, keyboardType: List<KmmKeyboardType>?, cancelBtnText: String?, confirmBtnText: String?): List<String>? {
        // Cancel resumes with null and confirm resumes with both input values. The caller stays
        // suspended until one of these blocks runs.
        return suspendCoroutine { continuation ->
            showMultiInputAlert(context, title, body, placeholder, defaultValue, capitalizationType, keyboardType, cancelBtnText, confirmBtnText,
                {
                    continuation.resume(null)
                }, {
                    continuation.resume(it)
            })
        }
    }

    actual fun showMultiInputAlert(
        context: Any?,
        title: String?,
        body: String?,
        placeholder: List<String>,
        defaultValue: List<String>?,
        capitalizationType: List<KmmAutoCapitalizeType>?,
        keyboardType: List<KmmKeyboardType>?,
        cancelBtnText: String?,
        confirmBtnText: String?,
        cancelBlock: (() -> Unit)?,
        confirmBlock: (List<String>) -> Unit
    ) {
        MTKPopupWithInput()
            .setBodyText(body)
            .setInput1(defaultValue?.getOrNull(0), placeholder.getOrNull(0), getInputType(keyboardType?.getOrNull(0), capitalizationType?.getOrNull(0)))
            .setInput2(defaultValue?.getOrNull(1), placeholder.getOrNull(1), getInputType(keyboardType?.getOrNull(1), capitalizationType?.getOrNull(1)))
            .setConfirmButtonText(confirmBtnText)
            .addCancelButtonText(cancelBtnText)
            .setCancelBlock { cancelBlock?.invoke() }
            .setConfirmBlock { firstInput, secondInput ->
                if(firstInput != null && secondInput != null) {
                    // This runs only when both inputs are non-null, so a confirm with a missing
                    // field resumes nothing.
                    confirmBlock.invoke(listOf(firstInput, secondInput))
                }
            }
            .showWithContext(context)
    }

    actual suspend fun showSingleInputAlert(
        context: Any?,
        title: String?,
        body: String?,
        placeholder: String?,
        defaultValue: String?,
        capitalizationType: KmmAutoCapitalizeType?,
        keyboardType: KmmKeyboardType?,
        cancelBtnText: String?,
        confirmBtnText: String?
    ): String? {
        // Cancel resumes with null. Confirm resumes with the text, but only when it is not blank
        // (see below).
        return suspendCoroutine { continuation ->
            showSingleInputAlert(context, title, body, placeholder, defaultValue, capitalizationType, keyboardType, cancelBtnText, confirmBtnText,
                {
                    continuation.resume(null)
                }, {
                    continuation.resume(it)
            })
        }
    }

    actual fun showSingleInputAlert(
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
        MTKPopupWithInput()
            .setBodyText(body)
            .setInput1(defaultValue, placeholder, getInputType(keyboardType, capitalizationType))
            .setConfirmButtonText(confirmBtnText)
            .addCancelButtonText(cancelBtnText)
            .setCancelBlock { cancelBlock?.invoke() }
            .setConfirmBlock { input, _ ->
                if(!input.isNullOrBlank()) {
                    // Blank or null input is dropped here, so confirm with an empty field does not
                    // reach the caller.
                    confirmBlock.invoke(input)
                }
            }
            .showWithContext(context)
    }

    actual suspend fun showToast(context: Any?, body: String?, length: Int) {
        if(body != null && context != null) {
            // Any length of 1 or less gives a short toast, and anything larger gives a long one.
            val toastLength = if(length <= 1) Toast.LENGTH_SHORT else Toast.LENGTH_LONG

            // The toast is posted to the main looper, so callers on any thread can use it.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                Toast.makeText(context as Context, body, toastLength).show()
            }
        }
    }

    // Parses an ISO-8601 string into the platform date type (java.util.Date)
    actual fun getDateFromISOString(dateString: String?): Any? {
        if(dateString == null) return null

        // From API 26, Instant.parse accepts any ISO-8601 instant. Older devices use a fixed
        // pattern that needs milliseconds and a literal Z. Either path throws on input it cannot
        // parse.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val instance = Instant.parse(dateString)
            Date.from(instance)
        } else {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            // The pattern's Z is a literal, so the zone must be set to UTC explicitly.
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            simpleDateFormat.parse(dateString)
        }
    }

    actual fun getDateFromKmmDate(date: KmmParseDate?): Any? {
        if(date == null) return null

        return getDateFromISOString(date.iso)
    }

    actual fun getFormattedTimeStringFromKmmDate(format: String?, date: KmmParseDate?): String? {
        if(date == null) return null

        // The format is treated as a skeleton, and the locale decides field order and separators.
        val outputDateFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), format)
        val dateFormatter = SimpleDateFormat(outputDateFormat, Locale.getDefault())
        // Parentheses that some locale patterns add are stripped from the output.
        return dateFormatter.format(getDateFromKmmDate(date)).replace("(", "").replace(")", "")
    }

    actual fun printLog(message: String?) {
        val maxLogSize = 1000
        val unsafeString = message
        val returnText = if(unsafeString.isNullOrBlank())
            unsafeString
        else if(unsafeString.length > maxLogSize)
            // The inclusive range keeps maxLogSize + 1 characters. For example, a 1500-character
            // message prints 1001 characters followed by "[truncated]".
            unsafeString.substring(0..maxLogSize).plus("[truncated]")
        else
            unsafeString
        println(returnText)
    }

    actual fun isValidEmail(email: String?): Boolean {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    // Maps keyboard and capitalization types to an Android input type
    private fun getInputType(keyboardType: KmmKeyboardType?, autoCapitalize: KmmAutoCapitalizeType?): Int {
        // The keyboard type takes precedence. Capitalization applies only when the keyboard type
        // is none of DECIMAL, EMAIL or NUMBER.
        return when (keyboardType) {
            KmmKeyboardType.DECIMAL -> { android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL }
            KmmKeyboardType.EMAIL -> { android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS }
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
