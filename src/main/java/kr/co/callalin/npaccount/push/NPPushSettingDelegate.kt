/*
 * Implements the push-settings UI's policy and terms delegates by forwarding to the platform: Bolt
 * requests for member policies, NUIPush for device push policies, NXPTermsManager for terms, and
 * the runtime-permission helpers for the phone number. Every Bolt call goes through send, which
 * posts the outcome to the main handler and treats only errorCode 0 as success. The phone-number
 * and e-mail methods share collect and differ only in the path and the type code.
 */
package kr.co.callalin.npaccount.push

import android.Manifest
import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXActivityUtil
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPGetPolicyListRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPGetPolicyListResponse
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.npaccount.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.push.NUIPush
import com.callalin.platform.ui.push.NUIPushPolicies
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.push.TermsManagerDelegate
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The account's side of the push settings (NUIPush.showPushSettingDialog): the member's policies
 * through Bolt (getPolicyList, putPolicy, deletePolicy; phone number and e-mail collection), the
 * device's push policies through the push server, and the terms that a policy needs, agreed through
 * NXPTermsManager. Listeners hear on the main thread.
 */
class NPPushSettingDelegate : PolicyManagerDelegate, TermsManagerDelegate {
    override fun getPolicyListV2(context: Context, listener: (NUIError, List<NXPPolicy>) -> Unit) {
        // On failure the listener gets the error and an empty list. A success with no result or no
        // list gets SUCCESS and an empty list.
        send(NXPGetPolicyListRequest(), NXPGetPolicyListResponse::class.java, { listener(it, listOf()) }) { listener(SUCCESS, it.result?.policyList.orEmpty()) }
    }

    override fun getPolicyStatus(loginTermsList: List<NXToyTerm>, policy: NXPPolicy): Int {
        val terms = getPolicyTermsListFromLoginTermsList(loginTermsList, policy)
        // Returns 0 when the policy has no matching terms or none of them is agreed. Returns 2
        // when some are agreed but another is not, or one is marked updated, and 1 when all are
        // agreed and none is updated. For example, agree flags 1 and 0 give 2, and one term with
        // agree 1 and update 1 gives 2.
        return when {
            terms.isEmpty() || terms.none { it.isAgree == 1 } -> 0
            terms.any { it.isAgree != 1 || it.isUpdate == 1 } -> 2
            else -> 1
        }
    }

    override fun getPolicyTermsListFromLoginTermsList(loginTermsList: List<NXToyTerm>, policy: NXPPolicy?): List<NXToyTerm> {
        // A null policy or terms list gives no ids, and so an empty result. Matching keeps the
        // login list's order and its duplicates.
        val ids = policy?.termsList.orEmpty().map { it.termID }.toSet()
        return loginTermsList.filter { it.termID in ids }
    }

    override fun setPushPolicy(activity: Activity, policies: NUIPushPolicies?, listener: (NUIError) -> Unit) {
        // A null policies argument is sent as a new NUIPushPolicies.
        NUIPush.getInstance().setPolicy(activity.applicationContext, policies ?: NUIPushPolicies(), listener)
    }

    override fun showPermissionNoticeDialog(activity: Activity, listener: (NUIError?) -> Unit) {
        val permission = arrayOf(Manifest.permission.READ_PHONE_NUMBERS)
        // The confirm dialog comes first. A non-success result there ends the flow with that
        // error, and the system permission request is never made.
        NUIRuntimePermission.showPermissionConfirmDialog(activity, permission) { result ->
            if (result.errorCode != NXToyErrorCode.SUCCESS.code) {
                listener(NUIError(result.errorCode, result.errorText.orEmpty(), result.errorDetail))
            } else {
                // The request callback's own arguments are ignored and the grant is checked again.
                // The listener gets null when the permission is held, and a USER_CANCEL error
                // otherwise.
                NUIRuntimePermission.requestPermissionsWithoutExplanation(activity, permission, NUIPermissionRequestCodes.REQUEST_PHONE_NUMBER.code) { _, _, _ ->
                    listener(if (NUIRuntimePermission.checkGrantedPermission(activity, permission[0])) null else permissionDenied(activity))
                }
            }
        }
    }

    override fun getPhoneNumberAfterGrantPermission(activity: Activity, listener: (NUIError, String) -> Unit) {
        val phoneNumber = NXPTelephonyUtil.getPhoneNumber(activity.applicationContext)
        // An empty number is reported as FAILED_GET_PHONE_NUMBER together with an empty string, so
        // the listener gets a non-null number.
        if (phoneNumber.isEmpty()) {
            listener(NUIError(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.code, "No phone number"), "")
        } else {
            listener(SUCCESS, phoneNumber)
        }
    }

    /**
     * These four map to the putPolicy or deletePolicy path with type PHONE_NUMBER (1) or EMAIL
     * (2).
     */
    override fun putPhoneNumberPolicy(phoneNumber: String, listener: (NUIError, Int, Int, Int) -> Unit) = collect("putPolicy", PHONE_NUMBER, phoneNumber, listener)

    override fun deletePhoneNumberPolicy(phoneNumber: String, listener: (NUIError, Int, Int, Int) -> Unit) = collect("deletePolicy", PHONE_NUMBER, phoneNumber, listener)

    override fun putEmailPolicy(emailId: String, listener: (NUIError, Int, Int, Int) -> Unit) = collect("putPolicy", EMAIL, emailId, listener)

    override fun deleteEmailPolicy(emailId: String, listener: (NUIError, Int, Int, Int) -> Unit) = collect("deletePolicy", EMAIL, emailId, listener)

    override fun agreeTermsWithoutUpdateToyToken(context: Context, termsList: List<NXToyTerm>, listener: ((NUIError) -> Unit)?) {
        NXPTermsManager.getInstance().agreeTermsWithoutUpdateToyToken(termsList) { result ->
            listener?.invoke(NUIError(result.errorCode, result.errorText.orEmpty(), result.errorDetail))
        }
    }

    override fun showTermsAgreementFromPolicyDialog(activity: Activity, policyTermsList: List<NXToyTerm>?, loginTermsList: List<NXToyTerm>, listener: (NUIError) -> Unit) {
        NXPTermsManager.getInstance().showTermsAgreementDialogForPolicy(activity, policyTermsList.orEmpty(), loginTermsList) { result ->
            listener(NUIError(result.errorCode, result.errorText.orEmpty(), result.errorDetail))
        }
    }

    private fun collect(call: String, type: Int, value: String, listener: (NUIError, Int, Int, Int) -> Unit) {
        // On error the listener gets status 0, the requested type and subscription 0. On success
        // the status is taken from the first policy in the answer, or 0 when there is no result or
        // no policy, and isSubscription likewise falls back to 0.
        send(PolicyRequest("/sdk/$call.nx", mapOf("type" to type, "value" to value)), PolicyResponse::class.java, { listener(it, 0, type, 0) }) { response ->
            listener(SUCCESS, response.result?.policy?.firstOrNull()?.status ?: 0, type, response.result?.isSubscription ?: 0)
        }
    }

    private fun <T : NXPBoltResponseBase> send(request: NXPBoltRequestBase, type: Class<T>, onError: (NUIError) -> Unit, onSuccess: (T) -> Unit) {
        NXPBoltRequestManager().enqueue(request, type, object : NXPNetworkCallback<T> {
            override fun onSuccess(response: T) {
                // Both outcomes are posted to the main handler, so listeners run on the main
                // thread.
                NXActivityUtil.getMainHandler().post {
                    // A response that arrives but carries a non-zero errorCode goes to onError,
                    // the same as a network failure.
                    if (response.errorCode == 0) onSuccess(response) else onError(NUIError(response.errorCode, response.errorText.orEmpty(), response.errorDetail))
                }
            }

            override fun onFailure(nxpError: NXPError) {
                NXActivityUtil.getMainHandler().post { onError(NUIError(nxpError.errorCode, nxpError.errorText.orEmpty(), nxpError.errorDetail)) }
            }
        })
    }

    private fun permissionDenied(context: Context) =
        NUIError(NXToyErrorCode.USER_CANCEL.code, NUILocaleManager.localizedContext(context).getString(R.string.npres_runtime_permission_denied))

    private class PolicyRequest(override val path: String, override val requestValues: Map<String, Any>) :
        NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential)

    /** {"policy": [NXPPolicy...], "isSubscription"}: the answer to putPolicy and deletePolicy. */
    class PolicyResponse(val result: ResultSet? = null) : NXPBoltResponseBase() {
        data class ResultSet(var policy: List<NXPPolicy> = listOf(), var isSubscription: Int = 0)
    }

    private companion object {
        /**
         * The shared success value passed to every success listener, with code 0 and empty text.
         */
        val SUCCESS = NUIError(0, "")
        const val PHONE_NUMBER = 1
        const val EMAIL = 2
    }
}
