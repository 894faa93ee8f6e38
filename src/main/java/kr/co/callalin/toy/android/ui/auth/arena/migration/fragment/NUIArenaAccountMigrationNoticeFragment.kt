/*
 * Opens the migration. It shows a description built from the current provider code, with no email,
 * and a button that navigates to NUIArenaAccountSignUpFragment. The button hands that fragment the
 * previous member's guid and ID, plus a current user made only of the provider code. Every value
 * comes from the arguments that newInstance stores under NUIArenaAccountMigrationDialog's keys.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.npaccount.R
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.base.setOnSwallowClickListener
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationDialog
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo
import kr.co.callalin.toy.android.ui.auth.arena.migration.setArenaAccountMigrationNoticeDescription

/**
 * The migration's first screen: the account signed in with the current provider moves into a new
 * Arena account, which the button goes on to create (NUIArenaAccountSignUpFragment).
 */
class NUIArenaAccountMigrationNoticeFragment : NUIFragment() {
    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val i18n = NXToyLocaleManager.getInstance(applicationContext)
        // Read once when the view is built; both the description and the button's navigation use
        // it.
        val providerCode = arguments.getInt(NUIArenaAccountMigrationDialog.KEY_CURRENT_PROVIDER_CODE)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The null third argument leaves the description without an email, because this screen
            // has none to show.
            addView(TextView(context).apply { setArenaAccountMigrationNoticeDescription(this, providerCode, null) })
            addView(Button(context).apply {
                text = i18n.getString(R.string.npres_account_creation_text)
                setOnSwallowClickListener {
                    // A missing guid or member ID becomes an empty string rather than null. The
                    // tap does nothing when no navigation controller is attached.
                    navigationController?.navigate(NUIArenaAccountSignUpFragment.newInstance(
                        arguments.getString(NUIArenaAccountMigrationDialog.KEY_PREV_GUID).orEmpty(),
                        arguments.getString(NUIArenaAccountMigrationDialog.KEY_PREV_MEMBER_ID).orEmpty(),
                        NUIMigrationNoticeInfo.NUICurrentUser(null, providerCode),
                    ))
                }
            })
        }
    }

    companion object {
        /**
         * Every value is stored under the dialog's shared keys, so other screens of the migration
         * can read them by the same names.
         */
        fun newInstance(prevGuid: String, prevMemberID: String, migrationToken: String, prevMemberType: Int, currentProviderCode: Int) =
            NUIArenaAccountMigrationNoticeFragment().apply {
                arguments = Bundle().apply {
                    putString(NUIArenaAccountMigrationDialog.KEY_PREV_GUID, prevGuid)
                    putString(NUIArenaAccountMigrationDialog.KEY_PREV_MEMBER_ID, prevMemberID)
                    putString(NUIArenaAccountMigrationDialog.KEY_MIGRATION_TOKEN, migrationToken)
                    putInt(NUIArenaAccountMigrationDialog.KEY_PREV_MEMBER_TYPE, prevMemberType)
                    putInt(NUIArenaAccountMigrationDialog.KEY_CURRENT_PROVIDER_CODE, currentProviderCode)
                }
            }
    }
}
