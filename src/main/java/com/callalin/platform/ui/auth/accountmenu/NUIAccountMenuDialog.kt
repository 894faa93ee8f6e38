/*
 * Shows an account menu dialog built in code. It holds a title, the membership currently signed
 * in, one button per other membership that switches to it through the login delegate, and a
 * sign-out button. newInstance stores the choices in the arguments Bundle and keeps the delegate
 * and result listener on the instance. Every path (switch, sign-out or back) ends in
 * dispatchResult, which answers the listener at most once and closes the dialog.
 */
package com.callalin.platform.ui.auth.accountmenu

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil

/**
 * The account menu: the membership the player is signed in with (formerLoginType), a button for
 * each other membership of the list, which changes the account to it (the delegate's
 * changeAccount; its result is tagged with that membership's login request), and sign-out. The
 * result listener hears the result once; closing the menu answers UserCancel.
 */
class NUIAccountMenuDialog : NUIDialogBase() {
    /**
     * Must be set before any button is tapped; newInstance sets it.
     */
    private lateinit var loginViewDelegate: NUILoginViewDelegate
    private var resultListener: NUILegacyListener? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val context = inflater.context
        // Strings come from a context in the app's chosen locale, while the views are made with
        // the inflater's context.
        val localized = NUILocaleManager.localizedContext(applicationContext)
        val formerLoginType = arguments.getInt(KEY_FORMER_LOGIN_TYPE)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = localized.getString(R.string.npres_account_menu_title) })
            addView(TextView(context).apply {
                text = localized.getString(R.string.npres_account_menu_current_text, NPLoginUIUtil.getNameFromLoginType(formerLoginType))
            })
            // A missing list gives no switch buttons. With memberships [1, 2, 3] and former type
            // 2, buttons appear for 1 and 3.
            arguments.getIntegerArrayList(KEY_MEMBERSHIP_INFO).orEmpty().filter { it != formerLoginType }.forEach { loginType ->
                addView(Button(context).apply {
                    text = localized.getString(R.string.npres_account_menu_change_text, NPLoginUIUtil.getNameFromLoginType(loginType))
                    setOnSwallowClickListener {
                        loginViewDelegate.changeAccount(activity, loginType) { result ->
                            result.requestTag = NXToyRequestTag.getCodeFromLoginType(loginType)
                            dispatchResult(result)
                        }
                    }
                })
            }
            addView(Button(context).apply {
                text = localized.getString(R.string.npres_account_menu_sign_out_text)
                setOnSwallowClickListener {
                    loginViewDelegate.signOut(activity, object : NUILegacyListener {
                        override fun onResult(result: NXToyResult) = dispatchResult(result)
                    })
                }
            })
        }
    }

    override fun onBackPressed() {
        dispatchResult(NXToyResult(AuthErrorCode.UserCancel.value, NUILocaleManager.getString(applicationContext, R.string.npres_logincancel), ""))
    }

    private fun dispatchResult(result: NXToyResult) {
        // The listener is cleared before dismissing, so any later call, such as back after a tap,
        // returns early and the listener hears one result.
        val listener = resultListener ?: return
        resultListener = null
        dismiss()
        listener.onResult(result)
    }

    companion object {
        const val KEY_USE_NEXON_CI = "useNexonCI"
        const val KEY_MEMBERSHIP_INFO = "useMembershipInfo"
        const val KEY_FORMER_LOGIN_TYPE = "loginType"

        @JvmStatic
        fun newInstance(activity: Activity, useMembershipList: List<Int>, formerLoginType: Int, useNexonCI: Boolean,
                        loginViewDelegate: NUILoginViewDelegate, resultListener: NUILegacyListener): NUIAccountMenuDialog =
            NUIAccountMenuDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putBoolean(KEY_USE_NEXON_CI, useNexonCI)
                    // putIntegerArrayList takes an ArrayList, so the list is copied into one.
                    putIntegerArrayList(KEY_MEMBERSHIP_INFO, ArrayList(useMembershipList))
                    putInt(KEY_FORMER_LOGIN_TYPE, formerLoginType)
                }
                this.loginViewDelegate = loginViewDelegate
                this.resultListener = resultListener
            }
    }
}
