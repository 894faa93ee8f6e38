/*
 * Runs the BYOU invite flow for an invited user. validateBYOUUser looks at the forced log-in flag,
 * the typed email, the invited user and the signed-in user, then either succeeds at once, asks for
 * an invite code or prompts for email and screen name. Prompted details go to the validateBYOUUser
 * cloud function, whose error codes lead to alerts, a re-prompt or an emailed verification code.
 * The code check then reports the final result. Every result reaches the caller through the shared
 * validationCallback, which the top-level lambdas at the end also invoke, so validateBYOUUser must
 * run first to install it. Other suspend calls start the process from an invite, grade a screener
 * and create a participant from decoded cloud JSON, with every UI step on Dispatchers.Main.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.TimeZone
import io.lorralor.sharedmodule.enum_.KmmBYOUDestination
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.model.KmmTaskApplication
import io.lorralor.sharedmodule.model._ParseError
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * A singleton, so its callbacks and currentInvitedUser are shared by every caller; a second
 * validateBYOUUser call replaces the callback of a flow that is still running.
 */
object KmmBYOUManager {

    // Error codes returned by the "validateBYOUUser" cloud function
    private const val parseErrorCodeOne = 1
    private const val parseErrorCodeTwo = 2
    private const val parseErrorCodeThree = 3
    /**
     * Matched against _ParseError.code by value: this one holds 40 and the next holds 41.
     */
    private const val parseErrorCodeFortyOne = 40
    private const val parseErrorCodeFortyTwo = 41
    private const val parseErrorCodeFiftyOne = 51
    private const val parseErrorCodeFive = 5
    private const val parseErrorCodeSix = 6
    private const val parseErrorCodeSeven = 7
    private const val parseErrorCodeEight = 8
    private const val parseErrorCodeNine = 9

    /**
     * Both fields default to null, so either may be missing from the decoded JSON.
     */
    @Serializable
    data class EmailCodeVerificationResponse(
        val message: String? = null,
        val token: String? = null,
    )

    /**
     * Installed by validateBYOUUser and invoked once the flow ends, with (success, showInviteCode,
     * sessionToken); the top-level lambdas below also call it, and they do nothing while it is
     * null.
     */
    internal var validationCallback: ((authenticatedSuccess: Boolean, showInviteCode: Boolean, sessionToken: String?) -> Unit)? = null
    /**
     * Set only by requestBYOUVerificationCode when it gets a non-null callback;
     * validateBYOUVerificationCode consumes it and then clears it.
     */
    private var codeCallback: ((byouAuthenticatedSuccess: Boolean, sessionToken: String?) -> Unit)? = null

    val scope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * Written by startBYOUProcess on every successful call, even when the response holds no
     * invited user.
     */
    var currentInvitedUser: KmmInvitedUser? = null

    /**
     * A lazy property, so the initializer runs once, on first read, and the value stays fixed for
     * the life of the object.
     */
    val forceNexonLogIn: Boolean by lazy(ForcedLogInCheck)

    // Asks for email and screen name; invalid input re-opens the prompt
    internal suspend fun showEmailAndScreenNamePrompt(context: Any?, invitedUser: KmmInvitedUser?, screenName: String?, isNexon: Boolean) {
        // The order matters: inputs.first() is read as the email and inputs.last() as the screen
        // name.
        val titles = listOf(KmmStrings.get(context, "common_text_email"), KmmStrings.get(context, "common_text_name"))
        val inputs: List<String>? = withContext(Dispatchers.Main) {
            emailAndScreenNameInputs(screenName, context, titles)
        }
        // A null list means the prompt was dismissed, and that counts as a failed validation.
        if (inputs == null) {
            validationCallback?.invoke(false, false, null)
            return
        }
        if (KmmUtility.isValidEmail(inputs.first())) {
            // A valid email with a blank name does not reach the server; the name error is shown
            // with a launcher that can reopen this same prompt.
            if (inputs.last().isNotBlank()) {
                checkBYOUUserStatus(context, inputs.first(), inputs.last(), invitedUser, isNexon)
            } else {
                KmmCommonUtil.showScreenNameValidationError(context, inputs.last(), EmailAndScreenNamePromptLauncher(context, invitedUser, screenName, isNexon))
            }
            return
        }
        // An invalid email shows a toast and reopens the prompt recursively, once per bad attempt,
        // until a valid email is entered or the prompt is cancelled.
        KmmUtility.showToast(context, KmmStrings.get(context, "common_text_invalid_email"), 2)
        showEmailAndScreenNamePrompt(context, invitedUser, screenName, isNexon)
    }

    private suspend fun checkBYOUUserStatus(context: Any?, email: String?, screenName: String?, invitedUser: KmmInvitedUser?, isNexon: Boolean) {
        // Only non-null values are sent; invitedUserId is added only when both the invited user
        // and its objectId exist.
        val params: MutableMap<String, Any?> = HashMap()
        invitedUser?.let { invitedUser.objectId?.let { params["invitedUserId"] = it } }
        email?.let { params["email"] = it }
        screenName?.let { params["screenName"] = it }
        params["deviceLocale"] = Platform.locale
        params["timeZoneStr"] = TimeZone.currentSystemDefault().id

        try {
            // A call that returns without throwing means the user passed, so success is reported
            // with no session token.
            KmmNetworkManager.parseCloudKMM("validateBYOUUser", params, KmmParseResponseType.NONE)
            validationCallback?.invoke(true, false, null)
        } catch (err: Throwable) {
            // An exception without a message shows a generic alert and reports failure.
            val message = err.message ?: run {
                withContext(Dispatchers.Main) {
                    KmmCommonUtil.showAlert(context, null, with(KmmCommonUtil) { err.getDisplayMessage() }, null)
                }
                validationCallback?.invoke(false, false, null)
                return
            }
            try {
                // The exception message is expected to be a JSON _ParseError body; if it cannot be
                // decoded, the inner catch shows that decoding error instead.
                val error = KmmNetworkManager.json.decodeFromString<_ParseError>(message)
                val errorMessage = error.error

                when (error.code) {
                    parseErrorCodeOne -> {
                        withContext(Dispatchers.Main) {
                            KmmCommonUtil.showAlert(context, null, errorMessage, null)
                        }
                        validationCallback?.invoke(false, false, null)
                    }
                    // The alert is followed by the prompt again. When the call came from the
                    // prompt, screenName is the name just typed, so the prompt reopens with it.
                    parseErrorCodeTwo, parseErrorCodeFiftyOne -> withContext(Dispatchers.Main) {
                        KmmCommonUtil.showAlert(context, null, errorMessage, null)
                        showEmailAndScreenNamePrompt(context, invitedUser, screenName, isNexon)
                    }
                    // Codes 3 and 6 switch to email verification. The lambda becomes codeCallback
                    // and forwards its result to validationCallback with showInviteCode false.
                    parseErrorCodeThree, parseErrorCodeSix -> {
                        if (email != null) {
                            requestBYOUVerificationCode(context, email) { success, sessionToken ->
                                validationCallback?.invoke(success, false, sessionToken)
                            }
                        } else {
                            validationCallback?.invoke(false, false, null)
                        }
                    }
                    // Code 9 reopens the prompt without showing any alert.
                    parseErrorCodeNine -> withContext(Dispatchers.Main) {
                        showEmailAndScreenNamePrompt(context, invitedUser, screenName, isNexon)
                    }
                    parseErrorCodeFortyOne, parseErrorCodeFortyTwo, parseErrorCodeFive, parseErrorCodeSeven, parseErrorCodeEight -> {
                        // anonymous users get a log in button, everyone else a log out button
                        val buttonText = if (KmmIdentityManager.myKmmUser?.isAnonymous == true) {
                            "common_text_log_in"
                        } else {
                            "common_text_logout"
                        }
                        // The chosen key is shown as the alert's button label.
                        val button = KmmStrings.get(context, buttonText)
                        withContext(Dispatchers.Main) {
                            KmmCommonUtil.showAlert(context, null, errorMessage, button)
                        }
                    }
                    else -> {
                        withContext(Dispatchers.Main) {
                            KmmCommonUtil.showAlert(context, null, errorMessage, null)
                        }
                        validationCallback?.invoke(false, false, null)
                    }
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    KmmCommonUtil.showAlert(context, null, with(KmmCommonUtil) { e.getDisplayMessage() }, null)
                }
                validationCallback?.invoke(false, false, null)
            }
        }
    }

    // Asks for a new code until one matches or the user cancels the input
    private suspend fun checkInviteCode(context: Any?, invitedUserId: String?, code: String): Boolean {
        try {
            val result = KmmNetworkManager.parseCloudKMM("validateNEXONBYOUInviteCode", mapOf("code" to code, "invitedUserId" to invitedUserId!!), KmmParseResponseType.STRING)
            // Any answer other than the exact string "match", including a result that is not a
            // String, asks again with no toast.
            if ((result as? String) == "match") return true
            val newCode = showInviteCodeInput(context) ?: return false
            // Each retry recurses, so every attempt adds a stack frame; the chain returns false as
            // soon as the code input is cancelled.
            return checkInviteCode(context, invitedUserId, newCode)
        } catch (err: Throwable) {
            // When the call throws, a toast is shown and the flow falls through to the same retry
            // path used for a mismatch.
            KmmUtility.showToast(context, KmmStrings.get(context, "common_text_invalid_code"), 3)
        }
        val newCode = showInviteCodeInput(context) ?: return false
        return checkInviteCode(context, invitedUserId, newCode)
    }

    private suspend fun showBYOUVerificationCodeInput(context: Any?, email: String) {
        withContext(Dispatchers.Main) {
            showVerificationCodeInput(context, email)
        }
    }

    internal suspend fun requestBYOUVerificationCode(context: Any?, email: String, callback: ((byouAuthenticatedSuccess: Boolean, sessionToken: String?) -> Unit)?) {
        // A null callback keeps the existing codeCallback, so a resend after an "expired" error
        // still reports to the original listener.
        callback?.let { codeCallback = it }
        try {
            // The code input opens only after the request succeeds; a failed request shows an
            // alert instead.
            KmmParseCloud.requestBYOUAccountVerificationCode(email)
            showBYOUVerificationCodeInput(context, email)
        } catch (err: Throwable) {
            KmmCommonUtil.invokeFirebaseErrorCallback(err)
            withContext(Dispatchers.Main) {
                KmmCommonUtil.showAlert(context, null, with(KmmCommonUtil) { err.getDisplayMessage() }, null)
            }
        }
    }

    internal suspend fun confirmUserCancelProcess(context: Any?): Boolean {
        return withContext(Dispatchers.Main) { confirmUserCancelProcessDialog(context) }
    }

    /**
     * Returns whatever showAlert returns; the callers in this object do not use the value.
     */
    private suspend fun showSuccessfullyAppliedPopup(context: Any?): Boolean {
        return withContext(Dispatchers.Main) {
            KmmCommonUtil.showAlert(context, KmmStrings.get(context, "common_text_successfully_applied"), null, null)
        }
    }

    // Returns the entered invite code, or null when the input is cancelled
    internal suspend fun showInviteCodeInput(context: Any?): String? {
        return withContext(Dispatchers.Main) { inviteCodeInput(context) }
    }

    internal suspend fun validateBYOUVerificationCode(context: Any?, code: String, email: String) {
        try {
            val result = KmmParseCloud.validateBYOUAccountVerificationCode(email, code)
            // With a token, the result goes straight to validationCallback and codeCallback is
            // dropped without being invoked; without a token, codeCallback gets (true, null).
            result?.token?.let {
                validationCallback?.invoke(true, false, it)
                codeCallback = null
            } ?: run {
                codeCallback?.invoke(true, null)
                codeCallback = null
            }
        } catch (err: Throwable) {
            // Failures are sorted by the exact text of their display message. "expired" sends a
            // new code, a wrong code or an unknown user silently reopens the input, and any other
            // text is shown in an alert before the input reopens.
            when (val displayMessage = with(KmmCommonUtil) { err.getDisplayMessage() }) {
                "expired" -> withContext(Dispatchers.Main) {
                    requestBYOUVerificationCode(context, email, null)
                }
                "code not matched", "user not found" -> withContext(Dispatchers.Main) {
                    showBYOUVerificationCodeInput(context, email)
                }
                else -> withContext(Dispatchers.Main) {
                    KmmCommonUtil.showAlert(context, null, displayMessage, null)
                    showBYOUVerificationCodeInput(context, email)
                }
            }
        }
    }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun createBYOUParticipant(invitedUserId: String?, applicationId: String?, campaignGigId: String?, campaignId: String?, isNexon: Boolean): KmmCampaignParticipant {
        val params = KmmParseCloud.notNullParams(
            mapOf(
                "invitedUserId" to invitedUserId,
                "applicationId" to applicationId,
                "campaignGigId" to campaignGigId,
                "campaignId" to campaignId,
            )
        )

        // isNexon only chooses which cloud function creates the participant; the parameters are
        // the same for both.
        val functionToCall = if (!isNexon) {
            "createBYOUParticipant"
        } else {
            "handleNEXONBYOUParticipant"
        }

        (KmmNetworkManager.parseCloudKMM(functionToCall, params, KmmParseResponseType.JSON_OBJECT) as? JsonObject)?.let {
            // Only a JsonObject result is decoded, and the participant is passed to
            // KmmThinkerDataManager before it is returned.
            val participant = KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignParticipant>(it)
            KmmThinkerDataManager.updateParticipant(participant)
            return participant
        }

        // Reached when the cloud result is missing or is not a JsonObject.
        throw Throwable("no participant created")
    }

    fun deepLinkDestination(deepLinkType: String?, invitedUser: KmmInvitedUser?): KmmBYOUDestination {
        // A non-null deepLinkType always decides the result, even when the type is unknown. For
        // example, "byouPublic" gives GIG and "foo" gives NONE, and invitedUser is never looked
        // at.
        deepLinkType?.let {
            return when (it) {
                "applicationInvitation", "byouPublic" -> KmmBYOUDestination.GIG
                "participationInvitationAll", "participationInvitation" -> KmmBYOUDestination.PROJECT
                "interviewInvitation" -> KmmBYOUDestination.INTERVIEW
                else -> KmmBYOUDestination.NONE
            }
        }

        // The invitation type is used only when there is no deep-link type. "apply" gives PROJECT
        // when a campaignParticipant exists and GIG otherwise, and a null invitedUser gives NONE.
        return when (invitedUser?.invitationType) {
            "publicAccept" -> KmmBYOUDestination.PROJECT
            "apply" -> if (invitedUser?.campaignParticipant != null) {
                KmmBYOUDestination.PROJECT
            } else {
                KmmBYOUDestination.GIG
            }
            "accept" -> KmmBYOUDestination.PROJECT
            "interview" -> KmmBYOUDestination.INTERVIEW
            else -> KmmBYOUDestination.NONE
        }
    }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun didIAppliedBYOUGig(gigId: String?): Boolean {
        // A null gigId returns false without any network call.
        gigId?.let {
            val result = KmmNetworkManager.parseCloudKMM("checkGigApplicationHistory", mapOf("campaignGigId" to it), KmmParseResponseType.JSON_OBJECT) as? JsonObject
            (result?.get("result") as? JsonElement)?.let {
                // True only when the "result" field decodes to the string "existing"; a missing
                // field returns false.
                return KmmNetworkManager.json.decodeFromJsonElement<String>(it).equals("existing")
            }
            return false
        }
        return false
    }

    /**
     * Validates the invite and returns the invited user and the session token, when present.
     */
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun startBYOUProcess(context: Any?, invitedUserId: String?, userInputEmail: String?, inviteCode: String?, isNexon: Boolean): Map<String, *> {
        // At least one of inviteCode or invitedUserId is required; otherwise
        // IllegalArgumentException is thrown.
        if (inviteCode != null || invitedUserId != null) {
            val params: MutableMap<String, Any?> = mutableMapOf()
            invitedUserId?.let {
                params["invitedUserId"] = invitedUserId
            }
            userInputEmail?.let {
                params["email"] = userInputEmail
            }
            inviteCode?.let {
                params["inviteCode"] = inviteCode
            }

            // Each response field is decoded only if it is present, so either field can come back
            // null.
            val result = KmmNetworkManager.parseCloudKMM("validateAndGetInvitedUser", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            val invitedUser = result?.let {
                result["invitedUser"]?.let { json ->
                    KmmNetworkManager.json.decodeFromJsonElement<KmmInvitedUser>(json)
                }
            }
            val sessionToken = result?.let {
                result["sessionToken"]?.let { json ->
                    KmmNetworkManager.json.decodeFromJsonElement<String>(json)
                }
            }

            currentInvitedUser = invitedUser
            // The map is passed through KmmParseCloud.notNullParams before it is returned.
            return KmmParseCloud.notNullParams(mapOf("invitedUser" to invitedUser, "sessionToken" to sessionToken))
        }
        throw IllegalArgumentException("Missing Params")
    }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun validateBYOUScreener(context: Any?, invitedUser: KmmInvitedUser?, recruitType: String?, campaignGigId: String?, surveyPackId: String?, completionId: String?, campaignId: String?, isNexon: Boolean): Any? {
        // These three ids are required; the other parameters are optional.
        if (campaignGigId == null || surveyPackId == null || completionId == null) {
            throw IllegalArgumentException("Missing Params")
        }
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["campaignGigId"] = campaignGigId
        params["surveyPackId"] = surveyPackId
        params["completionId"] = completionId
        // A missing recruitType is sent as "manual", which means the auto-create branch below is
        // skipped.
        params["participantType"] = recruitType ?: "manual"

        campaignId?.let { params["campaignId"] = it }
        invitedUser?.objectId?.let { params["invitedUserId"] = it }

        // Trigger backend to calculate result
        val result = KmmNetworkManager.parseCloudKMM("validateBYOUScreener", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        val screenerResult = result?.get("screenerResult")?.let { json ->
            KmmNetworkManager.json.decodeFromJsonElement<String>(json)
        }
        val applicationId = result?.get("applicationId")?.let { json ->
            KmmNetworkManager.json.decodeFromJsonElement<String>(json)
        }
        val application = result?.get("application")?.let { json ->
            KmmNetworkManager.json.decodeFromJsonElement<KmmTaskApplication>(json)
        }

        // Acceptance needs all three: the result "accepted", a decoded application and
        // application.isQualified.
        if (screenerResult == "accepted" && application != null && application.isQualified) {
            // Only "auto" recruits create a participant here; other recruit types just get the
            // success popup.
            if (recruitType == "auto") {
                // Create participant
                params["applicationId"] = applicationId ?: application.objectId!!
                try {
                    createBYOUParticipant(invitedUser?.objectId, applicationId ?: application.objectId, campaignGigId, campaignId, isNexon)
                    withContext(Dispatchers.Main) {
                        showSuccessfullyAppliedPopup(context)
                    }
                } catch (err: Throwable) {
                    // A "Max participants" failure still shows the success title, with a
                    // contact-later message; any other failure shows its own text with no title.
                    val title = if (with(KmmCommonUtil) { err.getDisplayMessage() }.contains("Max participants")) {
                        KmmStrings.get(context, "common_text_successfully_applied")
                    } else {
                        null
                    }
                    val message = if (with(KmmCommonUtil) { err.getDisplayMessage() }.contains("Max participants")) {
                        KmmStrings.get(context, "common_msg_application_completed_contact_later")
                    } else {
                        with(KmmCommonUtil) { err.getDisplayMessage() }
                    }
                    withContext(Dispatchers.Main) {
                        KmmCommonUtil.showAlert(context, title, message, null)
                    }
                }
                return null
            }
            showSuccessfullyAppliedPopup(context)
            return null
        }

        // These two results are shown to the user as a successful application.
        if (screenerResult == "undecided" || screenerResult == "partially accepted") {
            showSuccessfullyAppliedPopup(context)
            return null
        }

        // Example: "accepted" with a missing or unqualified application gets here and throws, as
        // does a missing screenerResult; only "rejected" continues.
        if (screenerResult != "rejected") {
            throw IllegalArgumentException("Wrong Screener result")
        }

        // A rejection without an invited user and without forced log-in shows the contact-later
        // message; every other rejection shows the success popup.
        if (invitedUser == null && !forceNexonLogIn) {
            withContext(Dispatchers.Main) {
                KmmCommonUtil.showAlert(context, null, KmmStrings.get(context, "common_msg_application_completed_contact_later"), null)
            }
            return null
        }
        showSuccessfullyAppliedPopup(context)
        return null
    }

    suspend fun validateBYOUUser(context: Any?, userInputEmail: String?, screenName: String?, invitedUser: KmmInvitedUser?, isNexon: Boolean, callback: ((authenticatedSuccess: Boolean, showInviteCode: Boolean, sessionToken: String?) -> Unit)?) {
        // Installs the callback for the whole flow and clears any codeCallback left over from an
        // earlier run.
        validationCallback = callback
        codeCallback = null
        // A missing screenName falls back to the invited user's userName.
        val finalScreenName = screenName ?: invitedUser?.userName

        // The forced log-in branch never prompts for email; it always invokes the callback and
        // then clears it, so the top-level lambdas become no-ops afterwards.
        if (forceNexonLogIn) {
            if (invitedUser != null) {
                val completedUser = invitedUser.completedUser
                if (completedUser == null) {
                    val inviteCode = showInviteCodeInput(context)
                    // If the code input is cancelled, the && short-circuits, so no server check
                    // runs and false is reported.
                    val isValidCode = inviteCode != null && checkInviteCode(context, invitedUser.objectId, inviteCode)
                    validationCallback?.invoke(isValidCode, false, null)
                    validationCallback = null
                    return
                }
                val invitedUserId = completedUser.objectId
                val userId = KmmIdentityManager.myKmmUser?.objectId
                // different user
                if (invitedUserId != userId) {
                    // The dialog's answer is not used; this branch always reports failure.
                    withContext(Dispatchers.Main) { confirmUserCancelProcess(context) }
                    validationCallback?.invoke(false, false, null)
                    validationCallback = null
                    return
                }
            }
            // This line is also reached when invitedUser is null.
            validationCallback?.invoke(true, false, null)
            validationCallback = null
            return
        }

        // A blank email counts as no email, so the flow goes on to the invited-user checks.
        val inputEmail = userInputEmail?.takeIf { it.isNotBlank() }
        if (inputEmail != null && KmmUtility.isValidEmail(inputEmail)) {
            checkBYOUUserStatus(context, userInputEmail, finalScreenName, invitedUser, isNexon)
            return
        }

        if (invitedUser != null) {
            val myKmmUser = KmmIdentityManager.myKmmUser
            // This is true both for a signed-in non-anonymous user and when there is no user at
            // all.
            if (myKmmUser?.isAnonymous != true) {
                // no email, skip checking email
                if (invitedUser.skipEmailCheck) {
                    validationCallback?.invoke(true, false, null)
                    validationCallback = null
                    return
                }
                val inviterEmail = invitedUser.email
                // An invited user without an email passes, and so does one whose email matches the
                // signed-in user's email.
                if (inviterEmail == null) {
                    validationCallback?.invoke(true, false, null)
                } else if (inviterEmail == KmmIdentityManager.myKmmUser?.email) {
                    // same user
                    validationCallback?.invoke(true, false, null)
                    validationCallback = null
                } else {
                    showEmailAndScreenNamePrompt(context, invitedUser, finalScreenName, isNexon)
                }
            } else {
                // Anonymous users always have to give an email and a screen name.
                showEmailAndScreenNamePrompt(context, invitedUser, finalScreenName, isNexon)
            }
            return
        }

        val myKmmUser = KmmIdentityManager.myKmmUser
        // Without an invited user, only an anonymous user is prompted; a null user or a signed-in
        // user passes at once.
        if (myKmmUser != null && myKmmUser.isAnonymous) {
            showEmailAndScreenNamePrompt(context, invitedUser, finalScreenName, isNexon)
        } else {
            // everything okay, continue with the flow
            validationCallback?.invoke(true, false, null)
        }
    }
}

/**
 * The receiver is not used; the message is passed to KmmUtility.showToast with 3 as the third
 * argument.
 */
internal suspend fun KmmBYOUManager.showStatusToast(context: Any, msg: String) {
    KmmUtility.showToast(context, msg, 3)
}

/**
 * Adapts a two-value result to validationCallback, passing the id as the session token and
 * showInviteCode as false.
 */
internal val validationResultCallback: ((Boolean, String?) -> Unit) = { isNew, currentValidationId ->
    KmmBYOUManager.validationCallback?.invoke(isNew, false, currentValidationId)
}

internal val validationCancelledCallback: (() -> Unit) = {
    KmmBYOUManager.validationCallback?.invoke(false, false, null)
}

/**
 * The only place in this code that reports showInviteCode as true.
 */
internal val validationFlaggedCallback: (() -> Unit) = {
    KmmBYOUManager.validationCallback?.invoke(false, true, null)
}

/**
 * A status callback that does nothing.
 */
internal val emptyStatusCallback: (() -> Unit) = { }
