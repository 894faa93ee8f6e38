/*
 * Data binding adapters that fill the arena account migration texts from localized format strings.
 * The notice and completion adapters build the same provider text: the provider name alone, or the
 * name joined to the masked email with a plus sign.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration

import android.view.View
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.callalin.npaccount.R

import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil

@BindingAdapter("arenaAccountLastAccessDate")
fun setLastAccessDate(textview: TextView, lastAccessDate: String?) {
    // Returning early means a null or empty date leaves whatever text the view already shows.
    if (lastAccessDate.isNullOrEmpty()) return
    val format = NXToyLocaleManager.getInstance(textview.context).getString(R.string.npres_auth_arena_prev_account_last_access_date_text)
    textview.text = String.format(format, lastAccessDate)
}

@BindingAdapter("providerCodeForMigration", "maskedEmailForMigration")
fun setArenaAccountMigrationNoticeDescription(
    textview: TextView,
    providerCodeForMigration: Int,
    maskedEmailForMigration: String?,
) {
    val providerName = NPLoginUIUtil.getNameFromLoginType(providerCodeForMigration)

    // For example, name P with email a***@b.com gives P+a***@b.com, while a null, empty or
    // whitespace-only email gives just P.
    val providerInfo = if (maskedEmailForMigration.isNullOrBlank()) {
        providerName
    } else {
        "$providerName+$maskedEmailForMigration"
    }
    val format = NXToyLocaleManager.getInstance(textview.context).getString(R.string.npres_auth_arena_account_migration_notice_description_text)
    textview.text = String.format(format, providerInfo)
}

@BindingAdapter("migrationCompletedProviderCode", "migrationCompletedTPAEmail")
fun setArenaAccountMigrationCompletionDescription(
    textview: TextView,
    providerCodeForMigration: Int,
    maskedEmailForMigration: String?,
) {
    val providerName = NPLoginUIUtil.getNameFromLoginType(providerCodeForMigration)

    val providerInfo = if (maskedEmailForMigration.isNullOrBlank()) {
        providerName
    } else {
        "$providerName+$maskedEmailForMigration"
    }

    val nxToyLocaleManager = NXToyLocaleManager.getInstance(textview.context)
    val completeAccountCreationText = nxToyLocaleManager.getString(R.string.npres_auth_arena_account_creation_completion_text)
    val migrationCompletionFormatText = nxToyLocaleManager.getString(R.string.npres_auth_arena_account_migration_completion_text)

    // The fixed creation text and the filled migration text go on two lines, so only the second
    // line carries providerInfo.
    textview.text = String.format(
        "%s\n%s",
        completeAccountCreationText,
        String.format(migrationCompletionFormatText, providerInfo),
    )
}

@BindingAdapter(value = ["errorMessage", "hideWhenEmpty"], requireAll = false)
fun setErrorMessage(textview: TextView, errorMessage: String?, hideWhenEmpty: Boolean = true) {
    textview.text = errorMessage
    if (hideWhenEmpty) {
        // Visibility changes only when hideWhenEmpty is true: null or empty text hides the view
        // and any other text shows it. When it is false, visibility stays as it was.
        textview.visibility = if (errorMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
