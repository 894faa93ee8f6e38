/*
 * Provides shared helpers for screen-name validation, random strings, error-message extraction,
 * user display names and URL rewriting. Four private predicates are combined by isValidScreenName
 * and reported as toasts by showScreenNameValidationError. The error helpers parse a Throwable's
 * message as a _ParseError JSON body and fall back to fixed values. Display strings come from
 * KmmStrings, which returns the key itself when no resource matches.
 */
package io.lorralor.sharedmodule.utils

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmPushNotification
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.model._ParseError
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.decodeFromJsonElement

object KmmCommonUtil {

    private val random = Platform.randomGenerator

    private fun containsSpecialCharacters(data: String?): Boolean {
        // True if any single character of the class appears anywhere, so "a.b" and "ab_c" both
        // match, while letters, digits and spaces alone do not; null gives false.
        return data?.contains(Regex("[\\{\\}\\[\\]\\/?.,;:|\\)*~`!^\\-_+<>@\\#$%&\\\\\\=\\(\\'\\\"]")) ?: false
    }

    private fun isNumericOnly(data: String?): Boolean {
        // matches needs the whole string to be digits: "123" is true, "12a" is false, and null
        // gives false.
        return data?.matches(Regex("^[0-9]+")) ?: false
    }

    private fun isTooLong(data: String?): Boolean {
        // A null length is taken as 0, so null is never too long; 31 characters is the first
        // failing length.
        return (data?.length ?: 0) > 30
    }

    // null counts as too short
    private fun isTooShort(data: String?): Boolean {
        return (data?.length ?: 0) < 2
    }

    /**
     * A null map gives null; a null JSON conversion throws, and decoding errors from the JSON
     * element propagate to the caller.
     */
    fun convertMapToPushObject(data: Map<String, Any>?): KmmPushNotification? {
        return data?.let {
            val json = KmmNetworkManager.convertMapToJson(it)
            KmmNetworkManager.json.decodeFromJsonElement(json ?: throw Throwable("Json error"))
        }
    }

    /**
     * Draws each character independently from the 62 letters and digits below; a length of zero or
     * less leaves the loop empty and returns "".
     */
    fun generateRandomString(length: Int) : String {
        fun random(max: Int) : Int {
            return random.nextInt(0, max)
        }
        val source = StringBuilder()
        val sourceArr = charArrayOf('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9')

        for (i in 0 until length) {
            val rand = random(sourceArr.size)
            source.append(sourceArr[rand])
        }

        return source.toString()
    }

    fun Throwable.getDisplayMessage(): String {
        // If the message parses as _ParseError, its error field is used, or the raw message when
        // that field is null; if parsing fails, the raw message is returned.
        return message?.let {
            try {
                val errorObject = KmmNetworkManager.json.decodeFromString<_ParseError>(it)
                errorObject.error ?: message
            } catch (e: Throwable) {
                message
            } ?: "No error message found."
        } ?: "No error message found."
    }

    fun Throwable.getErrorCode(): Int {
        // Returns the parsed code; a null message or an unparsable message both give 400.
        return message?.let {
            try {
                KmmNetworkManager.json.decodeFromString<_ParseError>(it).code
            } catch (e: Throwable) {
                400
            }
        } ?: 400
    }

    /**
     * An alert with one button; the result is KmmUtility.showAlert's.
     */
    suspend fun showAlert(context: Any?, title: String?, message: String?, buttonText: String?): Boolean =
        KmmUtility.showAlert(context, title, message, confirmText = buttonText)

    /**
     * A null throwable does nothing; otherwise the callback wrapping it is posted through
     * Platform.runOnUiThread.
     */
    fun invokeFirebaseErrorCallback(e: Throwable?) {
        e?.let {
            Platform.runOnUiThread(FirebaseErrorCallback(e))
        }
    }

    fun isAppTest() : Boolean {
        return KmmIdentityManager.systemType == KmmSystemType.APP_TEST_PATCHER ||
                KmmIdentityManager.systemType == KmmSystemType.APP_TEST_SDK
    }

    fun isValidScreenName(screenName: String?) : Boolean {
        // Null fails on isTooShort, so e.g. "ab" passes, while "a", "12" and "a.b" are rejected.
        return !isTooShort(screenName) && !isTooLong(screenName) && !isNumericOnly(screenName) && !containsSpecialCharacters(screenName)
    }

    fun safeURLForNEXONMedia(original: String?): String? {
        return original?.let {
            if (it.startsWith("https://first-admin")) {
                it.replace("https://first-admin", "https://first")
            } else {
                it
            }
        }
    }

    fun screenNameOf(context: Any?, user: KmmUser?, isNexon: Boolean) : String {
        return user?.let {
            // A user with neither screenName nor initialRole is treated as incomplete and reloaded
            // by objectId; that lookup may yield null, which falls through to the unknown text.
            val completeUser = if (it.screenName == null && it.initialRole == null) {
                KmmThinkerDataManager.getChatUser(it.objectId)
            } else {
                it
            }

            // This return leaves screenNameOf directly rather than the let block.
            return if (isNexon) {
                val role = completeUser?.initialRole

                // A null role is not "business", so it takes the name path.
                if (role != "business") {
                    completeUser?.unHashedScreenName ?: completeUser?.screenName ?: KmmStrings.get(context, "common_text_unknown")
                } else {
                    KmmStrings.get(context ,"common_text_nexon_manager")
                }
            }
            else {
                completeUser?.screenName ?: KmmStrings.get(context, "common_text_unknown")
            }
        } ?: KmmStrings.get(context, "common_text_unknown")
    }

    suspend fun showScreenNameValidationError(context: Any?, screenName: String?, callback: (() -> Unit)?) {
        // Too-short input gets no toast, and only the first failing check is shown; the callback
        // runs whether or not a toast was shown.
        if (isTooLong(screenName)) {
            KmmUtility.showToast(context ,KmmStrings.get(context , "common_msg_enter_name_length_guide"), 2)
        } else if (containsSpecialCharacters(screenName)) {
            KmmUtility.showToast(context ,KmmStrings.get(context , "common_msg_special_character_not_allowed"), 2)
        } else if (isNumericOnly(screenName)) {
            KmmUtility.showToast(context ,KmmStrings.get(context , "common_msg_only_number_not_allowed"), 2)
        }
        callback?.invoke()
    }
}
