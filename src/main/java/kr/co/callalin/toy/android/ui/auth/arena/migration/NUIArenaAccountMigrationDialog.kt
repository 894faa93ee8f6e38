/*
 * Hosts the arena account migration flow as a navigation dialog whose root is the notice fragment.
 * newInstance packs the migration arguments that onCreateRootFragment reads back. navigate
 * attaches the shared fragment callback to each NUIFragment and records when the completion
 * fragment is reached. Every outcome, whether from a fragment, a close or a back press, goes to
 * callback, which is cleared after the first dispatch, so the caller hears at most one result.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

import com.callalin.core.auth.AuthErrorCode
import com.callalin.npaccount.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.base.NUIFragmentCallback
import com.callalin.platform.ui.base.NUINavigationDialogBase
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountMigrationCompletionFragment
import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountMigrationNoticeFragment

class NUIArenaAccountMigrationDialog : NUINavigationDialogBase() {

    companion object {
        @JvmStatic
        fun newInstance(
            activity: Activity,
            prevGuid: String,
            prevMemberID: String,
            prevMemberType: Int,
            token: String,
            currentProviderCode: Int,
        ): NUIArenaAccountMigrationDialog {
            return NUIArenaAccountMigrationDialog().apply {
                arguments = Bundle().apply {
                    // The theme entry sits beside the migration values that onCreateRootFragment
                    // reads back by these same keys.
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putString(KEY_PREV_GUID, prevGuid)
                    putString(KEY_PREV_MEMBER_ID, prevMemberID)
                    putInt(KEY_PREV_MEMBER_TYPE, prevMemberType)
                    putString(KEY_MIGRATION_TOKEN, token)
                    putInt(KEY_CURRENT_PROVIDER_CODE, currentProviderCode)
                }
            }
        }

        const val TAG = "NUIArenaAccountMigrationDialog"

        const val KEY_PREV_GUID = "prevGuid"
        const val KEY_PREV_MEMBER_ID = "prevMemberID"
        const val KEY_PREV_MEMBER_TYPE = "prevMemberType"
        const val KEY_MIGRATION_TOKEN = "migrationToken"
        const val KEY_CURRENT_PROVIDER_CODE = "currentProviderCode"
        const val KEY_ACCOUNT_EMAIL = "accountEmail"
        const val KEY_TPA_EMAIL = "tpaEmail"
    }

    interface Callback {
        fun onComplete()
        fun onFailure(errorCode: Int, errorMessage: String?)
    }

    var callback: Callback? = null
    /**
     * Set once the completion fragment is navigated to and never cleared, it turns a later close
     * or back press into success instead of cancel.
     */
    private var didCompleteMigration = false

    /**
     * Either outcome is dispatched before dismiss, so any close handling that follows finds
     * callback already null and reports nothing more.
     */
    private val fragmentCallback = object : NUIFragmentCallback {
        override fun onFailure(error: NUIError) {
            dispatchFailResult(error.code, error.message)
            dismiss()
        }

        override fun onSuccess(result: Any) {
            dispatchSuccessResult()
            dismiss()
        }
    }

    /**
     * After completion, back reports success and skips super.onBackPressed, so this method does
     * not itself close the dialog.
     */
    override fun onBackPressed() {
        if (didCompleteMigration) {
            dispatchSuccessResult()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateRootFragment(args: Bundle?): NUIFragment {
        // If arguments are missing, an empty bundle is used, which yields empty strings and zero
        // for the ints.
        val arguments = args ?: Bundle.EMPTY
        return NUIArenaAccountMigrationNoticeFragment.newInstance(
            prevGuid = arguments.getString(KEY_PREV_GUID) ?: "",
            prevMemberID = arguments.getString(KEY_PREV_MEMBER_ID) ?: "",
            migrationToken = arguments.getString(KEY_MIGRATION_TOKEN) ?: "",
            prevMemberType = arguments.getInt(KEY_PREV_MEMBER_TYPE),
            currentProviderCode = arguments.getInt(KEY_CURRENT_PROVIDER_CODE),
        )
    }

    /**
     * Closing before the completion fragment is reached counts as a user cancel, reported with the
     * localized login-cancel message.
     */
    override fun willCloseDialog(source: CloseEventSource, fragment: Fragment?) {
        if (didCompleteMigration) {
            dispatchSuccessResult()
        } else {
            dispatchFailResult(
                AuthErrorCode.UserCancel.value,
                NUILocaleManager.getString(applicationContext, R.string.npres_logincancel)
            )
        }
    }

    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        if (fragment is NUIFragment) {
            fragment.setFragmentCallback(fragmentCallback)
        }
        // The flag is set before super.navigate, so it is already true while the completion
        // fragment is being shown.
        if (fragment is NUIArenaAccountMigrationCompletionFragment) {
            didCompleteMigration = true
        }
        super.navigate(fragment, addToBackStack)
    }

    /**
     * Because callback is cleared after a dispatch, any later success or failure call does
     * nothing.
     */
    private fun dispatchSuccessResult() {
        callback?.onComplete()
        callback = null
    }

    private fun dispatchFailResult(errorCode: Int, errorMessage: String?) {
        callback?.onFailure(errorCode, errorMessage)
        callback = null
    }
}
