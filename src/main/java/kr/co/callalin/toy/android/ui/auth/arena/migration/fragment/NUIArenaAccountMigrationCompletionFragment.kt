/*
 * Builds the migration's last screen from three arguments that newInstance stores under the
 * dialog's keys. The Arena account email shows as plain text.
 * setArenaAccountMigrationCompletionDescription fills a description from the provider code and the
 * third-party email. The confirm button reports success to the fragment's callback.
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
import kr.co.callalin.toy.android.ui.auth.arena.migration.setArenaAccountMigrationCompletionDescription

/**
 * The migration's last screen: the Arena account made (its email) and the account moved into it;
 * the button ends the migration.
 */
class NUIArenaAccountMigrationCompletionFragment : NUIFragment() {
    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = arguments.getString(NUIArenaAccountMigrationDialog.KEY_ACCOUNT_EMAIL) })
            addView(TextView(context).apply {
                // A missing provider code reads as 0, and a missing or null third-party email
                // reads as null; the extension function decides how each of these shows.
                setArenaAccountMigrationCompletionDescription(this, arguments.getInt(NUIArenaAccountMigrationDialog.KEY_CURRENT_PROVIDER_CODE),
                    arguments.getString(NUIArenaAccountMigrationDialog.KEY_TPA_EMAIL))
            })
            addView(Button(context).apply {
                text = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.confirm)
                // Success carries no data (Unit), and the tap does nothing when no callback is
                // set.
                setOnSwallowClickListener { callback?.onSuccess(Unit) }
            })
        }
    }

    companion object {
        /**
         * tpaEmail may be null and is stored as null; accountEmail and providerCode are always
         * present.
         */
        fun newInstance(accountEmail: String, tpaEmail: String?, providerCode: Int) = NUIArenaAccountMigrationCompletionFragment().apply {
            arguments = Bundle().apply {
                putString(NUIArenaAccountMigrationDialog.KEY_ACCOUNT_EMAIL, accountEmail)
                putString(NUIArenaAccountMigrationDialog.KEY_TPA_EMAIL, tpaEmail)
                putInt(NUIArenaAccountMigrationDialog.KEY_CURRENT_PROVIDER_CODE, providerCode)
            }
        }
    }
}
