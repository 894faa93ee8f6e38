/*
 * Builds the second-generation push service, settings and menu. The settings turn NXPPush's
 * network callbacks into NUIError listeners, always posted to the main handler so callers may
 * touch UI. The menu opens NUIAdInformationDialog with the delegates and environment it is given.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Context
import com.callalin.core.util.NXActivityUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushFactory
import com.callalin.platform.ui.push.interfaces.NUIPushMenu
import com.callalin.platform.ui.push.interfaces.NUIPushService
import com.callalin.platform.ui.push.interfaces.NUIPushSetting
import com.google.gson.JsonParser

/**
 * The push server's second generation: NUIPushServiceImplV2, the policies through NXPPush and the
 * settings dialog NUIAdInformationDialog.
 */
class NUIPushFactoryV2 : NUIPushFactory {
    override fun createService(): NUIPushService = NUIPushServiceImplV2()

    override fun createSetting(): NUIPushSetting = object : NUIPushSetting {
        override fun getPolicy(context: Context, listener: ((NUIError, NUIPushPolicies) -> Unit)?) {
            NXPPush.getPolicy(object : NXPNetworkCallback<NXPPush.NXPPushPolicyResponse> {
                override fun onSuccess(response: NXPPush.NXPPushPolicyResponse) {
                    // The server's policies arrive as a JSON object and are passed on as its text;
                    // a missing object reaches from() as an empty string.
                    val policies = NUIPushPolicies.from(response.policies?.toString().orEmpty())
                    // An NUIError with code 0 and empty text stands for success here and in
                    // setPolicy.
                    NXActivityUtil.getMainHandler().post { listener?.invoke(NUIError(0, ""), policies) }
                }

                override fun onFailure(nxpError: NXPError) {
                    // On failure the listener still gets a policies object, an empty
                    // NUIPushPolicies, never null.
                    NXActivityUtil.getMainHandler().post { listener?.invoke(nxpError.toNUIError(), NUIPushPolicies()) }
                }
            })
        }

        override fun setPolicy(context: Context, policies: NUIPushPolicies, pushToken: String, listener: ((NUIError) -> Unit)?) {
            // policies.toString() must be JSON object text. Otherwise parsing throws on the
            // caller's thread before any request is sent.
            NXPPush.setPolicy(pushToken, JsonParser.parseString(policies.toString()).asJsonObject, object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    NXActivityUtil.getMainHandler().post { listener?.invoke(NUIError(0, "")) }
                }

                override fun onFailure(nxpError: NXPError) {
                    NXActivityUtil.getMainHandler().post { listener?.invoke(nxpError.toNUIError()) }
                }
            })
        }
    }

    override fun createMenu(): NUIPushMenu = object : NUIPushMenu {
        override fun showMenu(
            activity: Activity,
            setting: NUIPushSetting,
            policyDelegate: PolicyManagerDelegate,
            termsManagerDelegate: TermsManagerDelegate,
            currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
            option: NUIPushMenuOption?,
            listener: ((NUIError) -> Unit)?
        ) {
            // A null option falls back to a default NUIPushMenuOption.
            NUIAdInformationDialog.newInstance(activity, option ?: NUIPushMenuOption()).also {
                // The delegates, environment and listener are assigned before showDialog is
                // called.
                it.policyManagerDelegate = policyDelegate
                it.termsManagerDelegate = termsManagerDelegate
                it.currentAuthenticationEnvironment = currentAuthenticationEnvironment
                it.resultListener = listener
            }.showDialog(activity, NUIAdInformationDialog.TAG)
        }
    }

    /**
     * Null text or detail become empty strings, so NUIError never gets nulls from here.
     */
    private fun NXPError.toNUIError() = NUIError(errorCode, errorText.orEmpty(), errorDetail.orEmpty())
}
